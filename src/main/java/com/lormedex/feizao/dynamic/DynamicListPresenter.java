/*
 * Drives the moment list screens: each callback method issues one DynamicRepository request and
 * reports the result back to the ListCallback view. The requests cover paging, liking, deleting a
 * moment, deleting a reply and loading a user's moments. Every request is bound to the view's
 * lifecycle owner through AutoDispose and disposed at ON_DESTROY, so getLifecycleOwner must be
 * usable whenever a call is issued. onReplyResult is the entry point for list paging and hands off
 * to onPageLoaded when given the user-id marker.
 */
package com.lormedex.feizao.dynamic;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.dynamic.callback.DynamicCallbacks;
import com.lormedex.feizao.dynamic.repository.DynamicRepository;
import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.model.LikeResult;
import com.lormedex.feizao.dynamic.model.MomentsResult;
import com.gj.basemodule.network.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Presenter for list
 */
public class DynamicListPresenter implements DynamicCallbacks.ReplyCallback {

    /**
     * Callback that receives every result; subclasses use it too, and most success handlers check
     * it for null before use.
     */
    protected DynamicCallbacks.ListCallback view;

    /**
     * Shared repository singleton; every request in this class and in the detail presenter goes
     * through it, except the follow and unfollow calls.
     */
    protected DynamicRepository repository;

    public DynamicListPresenter(DynamicCallbacks.ListCallback view) {
        // Registration happens before the fields are assigned, so a call made back into the
        // presenter from inside setPresenter would find view and repository still unset.
        view.setPresenter(this);
        this.view = view;
        this.repository = DynamicRepository.getInstance();
    }

    /**
     * Holds no resources of its own; pending requests are disposed by AutoDispose when the
     * lifecycle reaches ON_DESTROY.
     */
    @Override
    public void release() {

    }

    @Override
    public void onReplyResult(int replyId, String remark,int page) {
        // -999 表示按用户id加载动态
        if (replyId == -999) {
            // For the marker value, remark carries the user ids and page is reused, so replyId
            // -999 with remark 12 and page 2 becomes onPageLoaded("12", 2).
            onPageLoaded(remark, page);
            return;
        }
        // Any other replyId selects the channel list. The view receives the page number, a success
        // flag, the list and, on failure, the exception message.
        repository.getDynamicList(replyId, page)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<List<DynamicBean>>() {
                    @Override
                    public void onSuccess(List<DynamicBean> list) {
                        if (view != null) {
                            view.onListLoaded(page, true, list, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onListLoaded(page, false, null, e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onLikeResult(long momentId, boolean like) {
        // The boolean is mapped to the repository's action code: like sends 2 and unlike sends 1.
        // The returned LikeResult goes straight to the view.
        repository.likeMoment(momentId, like ? 2 : 1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<LikeResult>() {
                    @Override
                    public void onSuccess(LikeResult likeResult) {
                        if (view != null) {
                            view.onLikeUpdated(likeResult);
                        }
                    }
                });
    }

    @Override
    public void onReplyDeleted(long momentId) {
        // Deletes the whole moment. On success a toast is shown and the view removes the item by
        // momentId; failures are left to BaseObserver.
        repository.deleteMoment(momentId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ResourceUtils.showToast(R.string.delete_success);
                        if (view != null) {
                            view.onItemRemoved(momentId);
                        }
                    }
                });
    }

    @Override
    public void onReplyDone(long momentId, @Nullable Long count) {
        // Deletes the reply identified by momentId, then passes the caller's count, which may be
        // null, back through onCountUpdated.
        repository.deleteMomentReply(momentId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ResourceUtils.showToast(R.string.delete_success);
                        // Any exception from the view update, including a null view, is swallowed.
                        // After a successful delete the toast is therefore the only guaranteed
                        // effect.
                        try {
                            view.onCountUpdated(count, momentId);
                        }catch (Exception e){
                        }
                    }
                });
    }

    @Override
    public void onPageLoaded(String uids, int page) {
        // uids selects whose moments are loaded. The result carries that user's profile once, plus
        // the list of moments.
        repository.getMoments(uids, page)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<MomentsResult>() {
                    @Override
                    public void onSuccess(MomentsResult result) {
                        // An empty or missing list still counts as a successful load, but the view
                        // receives null rather than an empty list.
                        if (result.getList() != null && result.getList().size() > 0) {
                            // 把列表公共的用户信息同步到每条动态
                            for (DynamicBean bean : result.getList()) {
                                bean.setNickname(result.getNickname());
                                bean.setHeadPic(result.getHeadPic());
                                bean.setCity(result.getCity());
                                bean.setAge(result.getAge());
                                bean.setSignature(result.getSignature());
                                bean.setSex(result.getSex());
                                bean.setOnline(result.isOnline());
                            }
                            if (view != null) {
                                view.onListLoaded(page, true, result.getList(), null);
                            }
                        } else {
                            if (view != null) {
                                view.onListLoaded(page, true, null, null );
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors report failure with the exception message, the same shape as the
                        // channel-list path, so the view sees both sources alike.
                        super.onError(e);
                        if (view != null) {
                            view.onListLoaded(page, false, null, e.getMessage());
                        }
                    }
                });
    }
}
