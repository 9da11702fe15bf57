package com.lormedex.feizao.common.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson

/**
 * The app's push receiver: a message the vendor push delivers is shown through its type's
 * delegate; a tap on its notification comes back here and opens what the delegate decides.
 */
class PushReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_CLICK = "com.lormedex.feizao.action.PUSH_CLICK"
        const val EXTRA_PUSH_MESSAGE = "push_message"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            JPushInterface.ACTION_MESSAGE_RECEIVED -> {
                val message = Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), PushMessage::class.java)
                message.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID)
                PushMessageDelegate().proceed(context, message)
            }
            ACTION_CLICK -> {
                val message = Gson().fromJson(intent.getStringExtra(EXTRA_PUSH_MESSAGE), PushMessage::class.java)
                PushMessageDelegate().clickPush(context, message, PushNotifications.isInApp())
            }
        }
    }
}
