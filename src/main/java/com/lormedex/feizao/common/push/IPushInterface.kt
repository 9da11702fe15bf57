package com.lormedex.feizao.common.push

import android.content.Context

/**
 * What the app does with a push message of one type: [prepare] when it arrives, [onClickPush]
 * when its notification is tapped.
 */
interface IPushInterface {

    fun prepare()

    fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean)
}
