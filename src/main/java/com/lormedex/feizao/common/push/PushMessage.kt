package com.lormedex.feizao.common.push

/**
 * A message from the vendor push: its type ([PushType]), the notification's title and text, and
 * the page it opens with that page's share data.
 */
class PushMessage {
    var type: Int = PushType.DEFAULT
    var msgId: String? = null
    var title: String? = null
    var content: String? = null
    var url: String? = null
    var shareImageUrl: String? = null
    var shareTitle: String? = null
    var shareContent: String? = null
    var shareUrl: String? = null
}
