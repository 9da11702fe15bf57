/*
 * Groups four callback interfaces for the moments screens under one holder class. ListCallback and
 * CommentDetailCallback are BaseView types tied to ReplyCallback, and DetailCallback and
 * ReplyCallback are BasePresenter types. CommentDetailCallback extends ListCallback, so an
 * implementer must handle list loading, removal, like and count events as well as the comment and
 * detail results. DetailCallback likewise inherits every ReplyCallback method.
 */
package com.lormedex.feizao.dynamic.callback;

import androidx.annotation.Nullable;

import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.model.DynamicCommentBean;
import com.lormedex.feizao.dynamic.model.DynamicDetailBean;
import com.lormedex.feizao.dynamic.model.LikeResult;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public class DynamicCallbacks {
    /**
     * The type argument binds this view contract to ReplyCallback, so a view implementing it is
     * paired with a ReplyCallback implementation.
     */
    public interface ListCallback extends BaseView<ReplyCallback> {
        void onListLoaded(int count, boolean state, List<DynamicBean> list, String message);

        void onItemRemoved(long pos);

        void onLikeUpdated(LikeResult result);

        void onCountUpdated(@Nullable Long id, long count);
    }

    public interface ReplyCallback extends BasePresenter {
        void onReplyResult(int type, String data, int error);

        void onReplyDone(long count, @Nullable Long total);

        void onLikeResult(long likeCount, boolean liked);

        void onPageLoaded(String pageNum, int error);

        void onReplyDeleted(long replyId);
    }

    public interface CommentDetailCallback extends ListCallback {
        void onCommentsLoaded(boolean state, long total, List<DynamicCommentBean> comments);

        void onDetailLoaded(boolean success, DynamicDetailBean detail, int follow, String errorMessage);

        void onRequestFailed(boolean success, String data);

        void onCommentAdded(DynamicCommentBean comment);
    }

    /**
     * Adds like, reply, follow and delete results on top of the reply, like-count, paging and
     * reply-deletion results inherited from ReplyCallback.
     */
    public interface DetailCallback extends ReplyCallback {
        void onLiked(long position, long isFollow);

        void onReplied(long type, long replyId, String message);

        void onFollowResult(boolean success, String message);

        void onDeleted(long position);
    }
}
