package com.lormedex.feizao.common.push

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * Starts the push service (JPush) once the user has accepted the privacy agreement.
 */
object PushInitializer {
    private var isInit = false

    fun init(context: Context) {
        if (isInit) return
        isInit = true
        JPushInterface.setDebugMode(false)
        JPushInterface.init(context.applicationContext)
    }
}
