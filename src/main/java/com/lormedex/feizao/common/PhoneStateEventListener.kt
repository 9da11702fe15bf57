/*
 * Callbacks for phone call state changes, each with an empty default body so implementers override
 * only what they need.
 */
package com.lormedex.feizao.common

interface PhoneStateEventListener {

    // 电话铃响
    fun ring() {}

    // 接听电话
    fun offHook() {}

    // 挂起电话
    fun idle() {}
}
