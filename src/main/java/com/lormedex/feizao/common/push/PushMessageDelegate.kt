/*
 * Routes a push message to a handler chosen by its type. proceed builds the handler and calls
 * prepare. clickPush builds it, passes the click on, then reports the opened notification to JPush
 * by message id. That report happens even for types with no handler, which yield null and are
 * skipped quietly.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import cn.jpush.android.api.JPushInterface
import tv.guojiang.core.util.ResourceUtils

class PushMessageDelegate {

    fun proceed(context: Context, message: PushMessage) {
        val delegate: IPushInterface? = getDelegate(context, message)

        delegate?.prepare()
    }

    fun clickPush(context: Context, data: PushMessage, isInApp: Boolean) {
        val delegate: IPushInterface? = getDelegate(context, data)

        delegate?.onClickPush(context, data, isInApp)

        JPushInterface.reportNotificationOpened(ResourceUtils.getContext(), data.msgId)
    }

    private fun getDelegate(context: Context, message: PushMessage): IPushInterface? {
        return when (message.type) {
            PushType.DEFAULT -> DefaultPushDelegate(context, message)
            PushType.IM -> ImPushDelegate(context, message)
            PushType.LIVE -> UrlPush(context, message)
            PushType.URL -> UrlTypePushDelegate(context, message)
            else -> null
        }
    }
}
