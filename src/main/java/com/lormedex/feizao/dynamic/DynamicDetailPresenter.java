/*
 * Extends the list presenter with the calls for one moment's detail screen: loading the moment,
 * paging its replies, posting a reply, and following or unfollowing its author. Each method starts
 * one repository or UserInfoRequest call and binds it with AutoDispose to the view's lifecycle
 * owner, so it is disposed at ON_DESTROY. It then reports the outcome to view2, which is the same
 * callback object the parent stores as view. Results arrive asynchronously, so no method returns
 * data and every outcome comes back through the callback methods.
 */
package com.lormedex.feizao.dynamic;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.dynamic.callback.DynamicCallbacks;
import com.lormedex.feizao.dynamic.model.DynamicCommentBean;
import com.lormedex.feizao.dynamic.model.DynamicDetailBean;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.gj.basemodule.network.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Presenter for detail
 */
public class DynamicDetailPresenter extends DynamicListPresenter implements DynamicCallbacks.DetailCallback {

    /**
     * Same instance as the inherited view field, kept with the narrower type so detail-only
     * callbacks such as onDetailLoaded and onCommentsLoaded can be called without casting.
     */
    private DynamicCallbacks.CommentDetailCallback view2;

    public DynamicDetailPresenter(DynamicCallbacks.CommentDetailCallback view) {
        // The parent constructor registers this presenter on the view and picks up the shared
        // repository, so both fields are set before any request method can run.
        super(view);
        view2 = view;
    }

    @Override
    public void onDeleted(long momentId) {
        // Loads the full moment for momentId. On success the view gets (true, bean, 0, null); on
        // an API error it gets (false, null, error code, null).
        repository.getDynamicDetail(momentId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<DynamicDetailBean>() {
                    @Override
                    public void onSuccess(DynamicDetailBean list) {
                        if (view2 != null) {
                            view2.onDetailLoaded(true, list, 0, null);
                        }
                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        if (view2 != null) {
                            view2.onDetailLoaded(false, null, e.getCode(), null);
                        }
                        // Returning the base result keeps BaseObserver's own API-error handling
                        // after the view has been told about the failure.
                        return super.onApiError(e);
                    }
                });
    }

    @Override
    public void onLiked(long momentId, long page) {
        // Fetches one page of replies for the moment. The page is passed back unchanged in both
        // outcomes, so the view can tell which page the result belongs to.
        repository.getReplyList(momentId, page)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<List<DynamicCommentBean>>() {
                    @Override
                    public void onSuccess(List<DynamicCommentBean> list) {
                        if (view2 != null) {
                            view2.onCommentsLoaded(true, page, list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then the view is told the page failed,
                        // with a null list.
                        super.onError(e);
                        if (view2 != null) {
                            view2.onCommentsLoaded(false, page, null);
                        }
                    }
                });
    }

    @Override
    public void onReplied(long momentId, long replyToId, String content) {
        // Posts a reply to replyToId under the moment. Only success is handled here, so a failure
        // falls to BaseObserver's default handling and the view is not notified.
        repository.addReply(momentId, replyToId, content)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<DynamicCommentBean>() {
                    @Override
                    public void onSuccess(DynamicCommentBean list) {
                        ResourceUtils.showToast(R.string.comment_success);
                        if (view2 != null) {
                            // Hands the server's returned comment to the view so it can be shown
                            // without reloading the reply list.
                            view2.onCommentAdded(list);
                        }
                    }
                });
    }

    @Override
    public void onFollowResult(boolean follow, String userId) {
        // follow chooses between the follow and unfollow requests. Both branches end by calling
        // onRequestFailed with true and the same userId.
        if (follow) {
            UserInfoRequest.getInstance().follow(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            // A server message, when present, replaces the default success text.
                            if (TextUtils.isEmpty(response.msg)) {
                                ResourceUtils.showToast(R.string.person_focus_success);
                            } else {
                                ResourceUtils.showToast(response.msg);
                            }
                            if (view2 != null) {
                                view2.onRequestFailed(true, userId);
                            }
                        }
                    });
        } else {
            UserInfoRequest.getInstance().unfollow(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            // Unfollow always shows the fixed text and ignores any server message.
                            ResourceUtils.showToast(R.string.one_v_one_un_attention_success);
                            if (view2 != null) {
                                view2.onRequestFailed(true, userId);
                            }
                        }
                    });
        }
    }
}
