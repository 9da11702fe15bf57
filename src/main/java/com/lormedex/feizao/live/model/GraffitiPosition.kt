package com.lormedex.feizao.live.model

/**
 * A graffiti point (x, y in dp of the sender's screen); as a gift's graffitiInfo it carries the
 * points, the sender's screen size ("width*height") and the showing time in seconds.
 */
class GraffitiPosition(val x: Float = 0f, val y: Float = 0f) {
    var time = 0
    var screen: String? = null
    var xyList: List<GraffitiPosition>? = null
}
