/*
 * Integer codes for push types, compared with message.type when a handler is chosen.
 */
package com.lormedex.feizao.common.push

/**
 * 推送类型  1：IM 2：直播 6：跳转url
 */
class PushType private constructor() {

    companion object {
        const val DEFAULT = 0
        const val IM = 1
        const val LIVE = 2
        const val URL = 6
    }
}
