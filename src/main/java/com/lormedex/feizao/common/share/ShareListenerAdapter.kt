package com.lormedex.feizao.common.share

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Passes the share SDK's answer on to the app's callback, which may be null.
 */
class ShareListenerAdapter(private val callback: ShareCallback?) : UMShareListener {

    override fun onResult(platform: SHARE_MEDIA) {
        callback?.onSuccess()
    }

    override fun onError(platform: SHARE_MEDIA, error: Throwable?) {
        callback?.onError()
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        callback?.onCancel()
    }
}
