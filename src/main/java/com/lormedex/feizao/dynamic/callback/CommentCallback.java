/*
 * Callback for events on one comment: the comment tapped, a comment sent with an optional reply
 * count, and a link tapped.
 */
package com.lormedex.feizao.dynamic.callback;

import androidx.annotation.Nullable;

import com.lormedex.feizao.dynamic.model.DynamicCommentBean;

public interface CommentCallback {
    void onCommentClicked(DynamicCommentBean comment);

    void onCommentSent(long replyId, String state, String content, @Nullable Long replyCount);

    void onUrlClicked(String url);
}
