/*
 * Forwards system call-state changes to a PhoneStateEventListener between register and unregister.
 * Ringing sets a flag, and off-hook is passed straight through. Idle is reported only after a ring
 * has been seen, so an idle state without a preceding ring, such as the end of an outgoing call,
 * does not trigger idle.
 */
package com.lormedex.feizao.common

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import tv.guojiang.core.util.ResourceUtils

class PhoneStateObserver(listener: PhoneStateEventListener) {

    private var hostHasBeenCalled = false  // 是否有来电

    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            super.onCallStateChanged(state, incomingNumber)
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> { // 电话铃响
                    hostHasBeenCalled = true
                    listener.ring()
                }
                // 接听电话
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    listener.offHook()
                }
                // 挂起电话
                TelephonyManager.CALL_STATE_IDLE -> {
                    // Clearing the flag pairs each ring with at most one idle callback.
                    if (hostHasBeenCalled) {
                        hostHasBeenCalled = false
                        listener.idle()
                    }
                }
            }
        }
    }

    /**
     * Both register and unregister look up TelephonyManager through ResourceUtils.getContext.
     * Passing LISTEN_NONE with the same listener object in unregister stops updates.
     */
    fun register() {
        val telephonyManager = ResourceUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    fun unregister() {
        val telephonyManager = ResourceUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }


}
