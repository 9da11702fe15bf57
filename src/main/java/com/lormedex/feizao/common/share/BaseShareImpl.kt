package com.lormedex.feizao.common.share

import android.text.TextUtils
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * One platform's way of sharing a [ShareEntity].
 */
abstract class BaseShareImpl(protected val shareData: ShareEntity) {

    /** Whether the platform's app is on the device; sharing goes through it. */
    abstract fun isAppInstall(): Boolean

    abstract fun start(callback: ShareCallback?)

    /** A picture alone, when the share has a picture and no link; otherwise null. */
    protected fun preferredMedia(): UMImage? {
        return if (TextUtils.isEmpty(shareData.url) && !TextUtils.isEmpty(shareData.imageUrl)) {
            UMImage(shareData.imageUrl)
        } else {
            null
        }
    }

    /** The link with its title and text, and the picture as its thumbnail when there is one. */
    protected fun defaultMedia(): UMWeb {
        val web = UMWeb(shareData.url)
        web.setTitle(shareData.title)
        web.setDescription(shareData.content)
        if (!TextUtils.isEmpty(shareData.imageUrl)) {
            web.setThumb(UMImage(shareData.imageUrl))
        }
        return web
    }
}
