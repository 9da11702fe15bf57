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
     * View-side events for a moment list; BaseView takes ReplyCallback as its type argument.
     */
    public interface ListCallback extends BaseView<ReplyCallback> {
        void onListLoaded(int page, boolean success, List<DynamicBean> list, String message);

        void onItemRemoved(long momentId);

        void onLikeUpdated(LikeResult result);

        /**
         * A comment was deleted; parentId, the comment it sat under, may be null.
         */
        void onCountUpdated(long replyId, @Nullable Long parentId);
    }

    public interface ReplyCallback extends BasePresenter {
        /** A page of the list of a tab, or with tab -999 of the moments of the user uid. */
        void loadList(int tab, String uid, int page);

        /**
         * parentId, the comment a reply sits under, may be null, unlike replyId.
         */
        void deleteReply(long replyId, @Nullable Long parentId);

        void like(long momentId, boolean like);

        void loadUserMoments(String uid, int page);

        void deleteMoment(long momentId);
    }

    /**
     * Implementers must also handle every ListCallback event.
     */
    public interface CommentDetailCallback extends ListCallback {
        void onCommentsLoaded(boolean success, long lastId, List<DynamicCommentBean> comments);

        void onDetailLoaded(boolean success, DynamicDetailBean detail, int code, String errorMessage);

        void onFollowChanged(boolean follow, String uid);

        void onCommentAdded(DynamicCommentBean comment);
    }

    /**
     * Extends ReplyCallback, so implementers also receive its reply, like and page results.
     */
    public interface DetailCallback extends ReplyCallback {
        /** The comments after the one of id lastId, 0 for the first. */
        void loadReplies(long momentId, long lastId);

        void addReply(long momentId, long replyId, String content);

        void follow(boolean follow, String uid);

        void loadDetail(long momentId);
    }
}
