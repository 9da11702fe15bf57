/*
 * Holds static push helpers: whether the app is in the foreground and logged in, posting a system
 * notification whose tap fires a broadcast of the given intent, and opening the main screen. The
 * private constructor leaves only the companion object in use.
 */
package com.lormedex.feizao.common.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.CalMainActivity
import com.gj.basemodule.login.LoginState
import tv.guojiang.core.log.Logger
import tv.guojiang.core.util.ResourceUtils
import java.util.UUID

/**
 * 通知处理
 */
class PushNotifications private constructor() {

    companion object {

        /**
         * 当前是否在前台运行
         */
        @JvmStatic
        fun isInApp(): Boolean {
            // Any counted activity means foreground; a count of 0 means the app is in the
            // background.
            return FeizaoApp.activityCount > 0
        }

        /**
         * 当前是否处于登录状态
         */
        fun isLogin(): Boolean {
            return LoginState.getInstance().isLogin
        }

        /**
         * 显示通知
         */
        fun notify(context: Context, intent: Intent, title: String, message: String, bitmap: Bitmap) {
            Logger.info("PushNotifications", "显示通知", true)

            var notification: Notification

            val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val pi: PendingIntent = getPaddingIntent(context, intent)

            // The channel id is the package name, matching the channel created below on Android O
            // and later.
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, context.packageName)
            builder.setSmallIcon(R.drawable.icon_notification)
            builder.setLargeIcon(bitmap)
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            builder.setTicker(message)
            builder.setWhen(System.currentTimeMillis())
            builder.setContentTitle(title)
            builder.setContentText(message)
            builder.setContentIntent(pi)
            // -1 equals NotificationCompat.DEFAULT_ALL, turning on default sound, vibration and
            // lights.
            builder.setDefaults(-1)
            notification = builder.build()
            // Auto-cancel removes the notification once the user taps it.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            // Channels exist only from Android O. Creating one again with the same id updates the
            // existing channel rather than adding another.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val notificationChannel = NotificationChannel(context.packageName, ResourceUtils.getString(R.string.app_name), importance)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // A random id per call means each notification normally gets its own entry instead of
            // replacing an earlier one.
            notificationManager.notify(UUID.randomUUID().hashCode(), notification)
        }

        private fun getPaddingIntent(context: Context, intent: Intent): PendingIntent {
            // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
            // not overwrite another pending notification's extras. FLAG_IMMUTABLE satisfies the
            // mutability flag that Android 12 and later require.
            return PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        fun toMainActivity(context: Context) {
            CalMainActivity.start(context)
        }

    }
}
