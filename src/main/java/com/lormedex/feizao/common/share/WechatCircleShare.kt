/*
 * Shares the entity to WeChat Moments (SHARE_MEDIA.WEIXIN_CIRCLE) through Umeng's ShareAction,
 * wrapping the caller's callback in ShareListenerAdapter. The install check goes to
 * AppInstallChecker with the held activity and UMShareAPI.
 */
package com.lormedex.feizao.common.share

import android.app.Activity
import com.lormedex.user.oauth.AppInstallChecker
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class WechatCircleShare(private val activity: Activity, private val umShareAPI: UMShareAPI, shareData: ShareEntity) : BaseShareImpl(shareData) {

    override fun isAppInstall(): Boolean {
        return AppInstallChecker.isWechatInstalled(activity, umShareAPI)
    }

    override fun start(callback: ShareCallback?) {
        // preferredMedia() is called here as a test and again when sharing. A null result sends
        // defaultMedia() instead, so a share always carries some media.
        if (preferredMedia() == null) {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(ShareListenerAdapter(callback))
                    .withMedia(defaultMedia())
                    .share()
        } else {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(ShareListenerAdapter(callback))
                    .withMedia(preferredMedia())
                    .share()
        }
    }

}
