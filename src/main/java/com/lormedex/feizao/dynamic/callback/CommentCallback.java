package com.lormedex.feizao.dynamic.callback;

import androidx.annotation.Nullable;

import com.lormedex.feizao.dynamic.model.DynamicCommentBean;

public interface CommentCallback {
    void onCommentClicked(DynamicCommentBean comment);

    /**
     * A comment was tapped: its id, author's uid and nickname, and for a reply the id of the
     * comment it sits under (null for a comment on the moment).
     */
    void onCommentSent(long commentId, String uid, String nickname, @Nullable Long parentId);

    /** A user's name or picture was tapped. */
    void onUrlClicked(String uid);
}
