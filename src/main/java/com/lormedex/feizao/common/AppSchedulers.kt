/*
 * Shared RxJava schedulers: io for background work, ui for the Android main thread, newThread for
 * dedicated threads.
 */
package com.lormedex.feizao.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** io  */
val io: Scheduler = Schedulers.io()
/** ui主线程  */
val ui = AndroidSchedulers.mainThread()

val newThread: Scheduler = Schedulers.newThread()
