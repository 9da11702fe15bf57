package com.lormedex.feizao.live.model

/**
 * A graffiti point (x, y in dp of the sender's screen); as a gift's graffitiInfo it carries the
 * points (x, y in turn), the sender's screen size ("WIDTHxHEIGHT" in dp) and the showing time
 * in seconds.
 */
class GraffitiPosition(val x: Float = 0f, val y: Float = 0f) {
    var time = 0
    var screen: String = ""
    var xyList: ArrayList<Float> = ArrayList()
}
