package com.lormedex.feizao.live.viewmodel

/** The size of the anchor's push view, in px. */
class PusherSize(val width: Int, val height: Int)
