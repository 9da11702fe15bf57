/*
 * Fills the user's own page. It shows the stored user info at once, then fetches fresh info and
 * the album from the server. Pull-to-refresh fetches both again and stops the spinner when the
 * info request ends. Each callback touches the view only while it is active. Requests are disposed
 * when the view's lifecycle reaches ON_DESTROY.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.contract.UserContract;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.feizao.user.repository.UserRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserPresenter implements UserContract.UserContractPresenter {

    private final UserContract.UserContractView view;

    public UserPresenter(UserContract.UserContractView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadUserInfo() {
        // Once the page's views are all set up.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (view.isActive()) {
                view.updateUserInfo();
            }
        });
        fetch(UserInfoRequest.getInstance().getUserInfo(), new ApiObserver<UserInfoConfig>() {
            @Override
            public void onSuccess(UserInfoConfig info) {
                if (view.isActive()) {
                    // The view rereads the info itself, so the fetched object is not passed on.
                    view.updateUserInfo();
                }
            }
        });
        loadAlbums();
    }

    private void loadAlbums() {
        // Reads the album of the user whose id is currently stored in UserInfoConfig.
        fetch(UserRepository.getInstance().getAlbums(UserInfoConfig.getInstance().id), new ApiObserver<List<AlbumBean>>() {
            @Override
            public void onSuccess(List<AlbumBean> albums) {
                if (view.isActive()) {
                    view.showAlbums(albums);
                }
            }
        });
    }

    @Override
    public void refreshUserInfo() {
        // Starts the spinner before either request. Only the info request stops it; the album
        // request does not.
        view.startRefreshing();
        loadAlbums();
        // doFinally stops the spinner on success, on error and on disposal alike.
        fetch(UserInfoRequest.getInstance().getUserInfo().doFinally(() -> {
            if (view.isActive()) {
                view.stopRefreshing();
            }
        }), new ApiObserver<UserInfoConfig>() {
            @Override
            public void onSuccess(UserInfoConfig info) {
                if (view.isActive()) {
                    view.updateUserInfo();
                }
            }
        });
    }

    /**
     * Unlike the other presenters, this fetch does no active check; each caller's observer checks
     * the view itself.
     */
    private <T> void fetch(Observable<T> request, ApiObserver<T> observer) {
        request.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(observer);
    }
}
