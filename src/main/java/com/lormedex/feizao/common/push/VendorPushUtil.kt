package com.lormedex.feizao.common.push

import android.content.Context
import com.gj.basemodule.utils.LogUtils
import com.lormedex.feizao.ui.util.RomUtil

/**
 * The phone makers' own push channels. Push reaches this build through JPush alone, so no
 * maker's channel is set up; which one the device would use is logged.
 */
object VendorPushUtil {
    private var isInit = false

    fun init(context: Context) {
        if (isInit) return
        isInit = true
        LogUtils.info("VendorPushUtil", "maker channel: " + if (RomUtil.isHuawei()) "huawei" else "none")
    }
}
