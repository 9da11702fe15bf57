package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import com.lormedex.feizao.activities.AppWelcomeActivity

/**
 * A plain message: its tap opens the app, at the main screen for a logged-in user.
 */
open class DefaultPushDelegate(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {

    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        if (PushNotifications.isLogin()) {
            PushNotifications.toMainActivity(context)
        } else {
            context.startActivity(Intent(context, AppWelcomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
