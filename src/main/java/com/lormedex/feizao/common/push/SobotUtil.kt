/*
 * Starts the Sobot chat SDK with the configured app id, once per process, using the application
 * context.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import com.gj.basemodule.common.SobotConstants
import com.sobot.chat.SobotApi

object SobotUtil {
    private var isInit = false

    fun init(context: Context) {
        if (isInit) return
        isInit = true
        SobotApi.initSobotSDK(context.applicationContext, SobotConstants.appid(), "")
    }
}
