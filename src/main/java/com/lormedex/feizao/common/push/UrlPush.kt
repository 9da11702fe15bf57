/*
 * Handles taps on pushes that open a web page, carrying the message's share fields into that page.
 * Inside the app it opens the page when logged in, otherwise it shows login. From outside the app
 * it logs an event, then either opens the main screen followed by the page, or the welcome screen
 * when logged out.
 */
package com.lormedex.feizao.common.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.activities.AppWelcomeActivity
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.android.util.LoginNavigator
import com.lormedex.feizao.common.share.ShareEntity
import com.gj.basemodule.common.OperationHelper

class UrlPush: AbsPushDelegate {


    constructor(context: Context, message: PushMessage) : super(context, message)

    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        val activity: Activity? = FeizaoApp.getTopActivity()?.get()
        // True only when the top activity's class name contains the live camera screen's name;
        // false when there is no top activity.
        val isLiveCamera = activity?.localClassName?.contains("LiveCameraStreamActivity") ?: false
        val url = message.url
        val shareEntity = ShareEntity()
        shareEntity.imageUrl = message.shareImageUrl
        shareEntity.title = message.shareTitle
        shareEntity.content = message.shareContent
        shareEntity.url = message.shareUrl

        if (isInApp) {
            if (PushNotifications.isLogin())
                UrlActivity.start(context, url, isLiveCamera, -1, shareEntity)
            else
                LoginNavigator.toLogin(context, false)
        } else {
            OperationHelper.build().onEvent("OpenPushUser")
            if (PushNotifications.isLogin()) {
                PushNotifications.toMainActivity(context)
                // The page start is posted 100 ms later, so it follows the request to start the
                // main screen.
                getHandler().postDelayed({
                    UrlActivity.start(context, url, isLiveCamera, -1, shareEntity, showTxPlayer = true)
                }, 100)
            } else {
                val intent = Intent(context, AppWelcomeActivity::class.java)
                // NEW_TASK is needed because the context here may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
