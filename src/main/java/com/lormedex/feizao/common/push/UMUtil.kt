/*
 * Wraps Umeng setup. preInit may run any number of times, while init runs once per process. Both
 * pass the channel from ChannelUtils and no app key.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import com.gj.basemodule.utils.ChannelUtils
import com.umeng.commonsdk.UMConfigure

object UMUtil {
    private var isInit = false

    fun preInit(context: Context) {
        UMConfigure.preInit(context.applicationContext, null, ChannelUtils.getChannel(context.applicationContext))
    }


    fun init(context: Context) {
        if (isInit) return
        isInit = true
        UMConfigure.init(context.applicationContext, null, ChannelUtils.getChannel(context.applicationContext),
                0, null)
    }
}
