package com.lormedex.feizao.common.push

import android.content.Context

/**
 * A private-message notice: its tap opens the app as a plain message does.
 */
class ImPushDelegate(context: Context, message: PushMessage) : DefaultPushDelegate(context, message)
