/*
 * A callback that receives the uid behind a tapped nickname span.
 */
package com.lormedex.feizao.dynamic.ui

interface ReplyClickListener{
    fun onClickNickname(uid: String?)
}
