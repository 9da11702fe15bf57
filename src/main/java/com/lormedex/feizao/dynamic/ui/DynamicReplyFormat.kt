/*
 * Builds the clickable rich text for comment replies: formatReply and formatDetailReply assemble a
 * SpannableStringBuilder and hand each nickname to formatNickname. Each nickname becomes its own
 * ClickableSpan that reports its uid to the shared ReplyClickListener, while the separators and
 * the content stay plain text.
 */
package com.lormedex.feizao.dynamic.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View

import com.lormedex.feizao.R
import com.lormedex.feizao.dynamic.model.DynamicCommentBean

import tv.guojiang.core.util.ResourceUtils

/**
 * [reply] 仅仅只有回复属性，不包含被评论对象的自身属性
 */
fun formatReply(reply: DynamicCommentBean, replyClickListener: ReplyClickListener): SpannableStringBuilder {
    val replyNickName = reply.replyNickname
    val replyId = reply.replyId
    val content = reply.content

    return SpannableStringBuilder().apply {
        // The reply prefix is added only when replyId is nonzero and replyNickname is not empty;
        // for example replyNickname "A" with content "hi" gives " 回复 A：hi", and otherwise the
        // result is just "hi".
        if (replyId != 0L && !TextUtils.isEmpty(replyNickName)) {
            append(" 回复 ")
            append(formatNickname(replyNickName, reply.replyUid, R.color.a_text_color_ff4faaff, replyClickListener))
            append("：")
            append(content)
        } else {
            append(content)
        }
    }
}

/**
 * [reply] 包含被评论对象的自身属性和回复属性
 * 与formatReply()相比，前缀多了评论对象的昵称
 */
fun formatDetailReply(reply: DynamicCommentBean, replyClickListener: ReplyClickListener): SpannableStringBuilder {
    val selfNickname = reply.nickname
    val replyNickName = reply.replyNickname
    val replyId = reply.replyId
    val selfUid = reply.uid
    val content = reply.content

    return SpannableStringBuilder().apply {
        // This is the same test as in formatReply, but the commenter's own nickname always comes
        // first, giving "B 回复 A：hi" or "B：hi".
        if (replyId != 0L && !TextUtils.isEmpty(replyNickName)) {
            append(formatNickname(selfNickname, selfUid, R.color.a_text_color_ff4faaff, replyClickListener))
            append(" 回复 ")
            append(formatNickname(replyNickName, reply.replyUid, R.color.a_text_color_ff4faaff, replyClickListener))
            append("：")
            append(content)
        } else {
            append(formatNickname(selfNickname, selfUid, R.color.a_text_color_ff4faaff, replyClickListener))
            append("：")
            append(content)
        }
    }
}


fun formatNickname(nickname: String, uid: String?, colorRes: Int, replyClickListener: ReplyClickListener): SpannableString {
    val spannableString = SpannableString(nickname)
    // The span covers the whole nickname, and EXCLUSIVE_EXCLUSIVE stops text appended next to it
    // from joining the span.
    spannableString.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            replyClickListener.onClickNickname(uid)
        }

        // Overriding without calling super drops ClickableSpan's default underline and link color;
        // only a color result other than -1 replaces the paint color.
        override fun updateDrawState(ds: TextPaint) {
            val temp = ResourceUtils.getColor(colorRes)
            if (temp != -1) ds.color = temp
        }

    }, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}
