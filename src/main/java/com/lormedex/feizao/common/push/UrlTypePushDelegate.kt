package com.lormedex.feizao.common.push

import android.content.Context
import com.lormedex.feizao.activities.UrlActivity

/**
 * A page to read: its tap opens the message's page.
 */
class UrlTypePushDelegate(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {

    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        UrlActivity.start(context, message.url)
    }
}
