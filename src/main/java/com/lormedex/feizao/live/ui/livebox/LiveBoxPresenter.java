/*
 * Sends the box-related network requests for a live room and hands results to callbacks. Room
 * extra info is fetched by anchor id and a box is opened by room id, so setAnchorId and setRoomId
 * must be called before the matching request, or null is sent. Every subscription is bound through
 * AutoDispose to the LifecycleOwner and disposed at ON_DESTROY, after which no callback is
 * delivered. The opening flag lets only one open request run at a time.
 */
package com.lormedex.feizao.live.ui.livebox;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * 直播间——宝箱
 */

public class LiveBoxPresenter {

    /**
     * Scope that AutoDispose uses for every request below.
     */
    private LifecycleOwner lifecycleOwner;
    private LiveRepository repository = LiveRepository.getInstance();
    /**
     * True from the start of openBox until its success or error callback; while true, further
     * openBox calls are ignored.
     */
    private boolean opening;
    private String anchorId;
    private String roomId;

    public LiveBoxPresenter(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public boolean isOpening() {
        return opening;
    }

    /**
     * Unlike loadRoomExtraInfo, this chain applies no SchedulerTransformer, so callbacks arrive on
     * whatever thread the repository's stream emits on.
     */
    public void loadRoomInfo(LiveBoxCallback callback) {
        repository.fetchRoomExtraInfo(anchorId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomExtraInfo>() {
                    @Override
                    public void onSuccess(LiveRoomExtraInfo liveRoomExtraInfo) {
                        callback.onRoomInfo(liveRoomExtraInfo);
                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        callback.onError(e.getCode(), e.getMessage());
                        return false;
                    }
                });
    }

    public void openBox(LiveBoxBean box, LiveBoxOpenCallback callback) {
        // Drops the call while an earlier open request is still pending.
        if (opening) return;

        // Set before subscribing, so a second tap during the request is dropped.
        opening = true;
        // Third argument is the rid of the shared LiveCommonInfoBean, or null when none is set.
        repository.openBox(roomId, box.boxId,
                LiveCommonInfoBean.getLiveCommonInfoBean() != null ? LiveCommonInfoBean.getLiveCommonInfoBean().getRid() : null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveOpenBoxBean>() {
                    @Override
                    public void onSuccess(LiveOpenBoxBean liveOpenBoxBean) {
                        opening = false;
                        callback.onBoxOpened(box.type, liveOpenBoxBean);
                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        // Forwards the API error; this override leaves opening unchanged.
                        callback.onError(e.getCode(), e.getMessage());
                        return false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing opening after super.onError lets a later openBox run after a
                        // failed request.
                        super.onError(e);
                        opening = false;
                    }
                });
    }

    public void loadRoomExtraInfo(LiveBoxCallback callback) {
        // Same request as loadRoomInfo, passed through SchedulerTransformer before subscribing.
        repository.fetchRoomExtraInfo(anchorId)
                .compose(new SchedulerTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomExtraInfo>() {
                    @Override
                    public void onSuccess(LiveRoomExtraInfo liveRoomExtraInfo) {
                        callback.onRoomInfo(liveRoomExtraInfo);
                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        callback.onError(e.getCode(), e.getMessage());
                        return false;
                    }
                });
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

}
