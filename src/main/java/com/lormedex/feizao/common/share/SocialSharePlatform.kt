package com.lormedex.feizao.common.share

import android.app.Activity
import com.lormedex.feizao.R
import com.umeng.socialize.UMShareAPI
import tv.guojiang.core.util.ResourceUtils

/**
 * The platforms a share can go to.
 */
enum class SocialSharePlatform {

    WECHAT {
        override fun create(activity: Activity, shareData: ShareEntity): BaseShareImpl =
                WechatShare(activity, UMShareAPI.get(activity), shareData)
    },

    WECHAT_CIRCLE {
        override fun create(activity: Activity, shareData: ShareEntity): BaseShareImpl =
                WechatCircleShare(activity, UMShareAPI.get(activity), shareData)
    };

    protected abstract fun create(activity: Activity, shareData: ShareEntity): BaseShareImpl

    /** Shares through this platform, or says that its app is missing and shares nothing. */
    fun share(activity: Activity, shareData: ShareEntity, callback: ShareCallback?) {
        val share = create(activity, shareData)
        if (!share.isAppInstall()) {
            ResourceUtils.showToast(R.string.share_app_not_installed)
            return
        }
        share.start(callback)
    }

    companion object {
        /** Lets go of a share in progress when its screen goes (each share holds its own activity). */
        @JvmStatic
        fun release() {
        }
    }
}
