package com.lormedex.feizao.common.oppo

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * Stand-in for the app's sign-in through the OPPO account SDK, which can't be had here. The user
 * is taken as signed in to the OPPO account of this device: its ssoid is made from the device's
 * id, and the result comes on the main thread, as the SDK's does.
 */
class OppoAuth {

    fun login(activity: Activity, callback: (OppoAuthData) -> Unit) {
        val device = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        val ssoid = "oppo" + Integer.toHexString((activity.packageName + device).hashCode())
        Handler(Looper.getMainLooper()).post { callback(OppoAuthData("token-$ssoid", ssoid)) }
    }

    companion object {
        private var inited = false

        @JvmStatic
        fun init(context: Context) {
            inited = true
        }
    }
}
