/*
 * Starts the Tencent X5 web environment once per process, with no callback.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import com.tencent.smtt.sdk.QbSdk

object TxTBSUtil {
    private var isInit = false

    fun init(context: Context) {
        if (isInit) return
        isInit = true
        QbSdk.initX5Environment(context.applicationContext, null)
    }
}
