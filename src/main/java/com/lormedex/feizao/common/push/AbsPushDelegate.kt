/*
 * Base class for push delegates. prepare posts the notification and packs the whole message as
 * JSON into a click intent aimed at PushReceiver. Subclasses decide in onClickPush what a tap
 * opens.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.lormedex.feizao.R

/**
 * Shows a push message as a notification whose tap comes back to [PushReceiver].
 */
abstract class AbsPushDelegate(protected val context: Context, protected val message: PushMessage) : IPushInterface {

    private val handler = Handler(Looper.getMainLooper())

    fun getHandler(): Handler = handler

    override fun prepare() {
        val intent = Intent(context, PushReceiver::class.java)
                .setAction(PushReceiver.ACTION_CLICK)
                .putExtra(PushReceiver.EXTRA_PUSH_MESSAGE, Gson().toJson(message))
        val icon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_notification)
        // A missing title or content becomes an empty string, so the notification is still posted.
        PushNotifications.notify(context, intent, message.title ?: "", message.content ?: "", icon)
    }
}
