/*
 * Loads and saves the data of the profile edit page: the user's album, the pictures of their first
 * page of moments, and the edited info. Each request goes through fetch, which ties it to the
 * view's lifecycle up to ON_DESTROY. fetch passes a result to the caller's observer only while the
 * view is still active. The view receives plain values, and this class keeps no state of its own
 * besides the view.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.guojiang.chatapp.dynamic.model.DynamicListData;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.model.DynamicImageBean;
import com.lormedex.feizao.dynamic.model.MomentsResult;
import com.lormedex.feizao.dynamic.repository.DynamicRepository;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.contract.UserInfoContract;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.user.repository.UserRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

/** Edits the user's profile: loads the album and the moments' pictures, saves the info. */
public class UserInfoPresenter implements UserInfoContract.UserInfoPresenter {

    private final UserInfoContract.UserInfoView view;

    public UserInfoPresenter(UserInfoContract.UserInfoView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadAlbums(String uid) {
        fetch(UserRepository.getInstance().getAlbums(uid), new ApiObserver<List<AlbumBean>>() {
            @Override
            public void onSuccess(List<AlbumBean> albums) {
                // The view gets its own copy of the album for editing, while the gallery is shown
                // from the list that came back.
                view.setAlbums(new ArrayList<>(albums));
                view.showGalleryAlbums(albums);
            }
        });
    }

    @Override
    public void loadDynamics(String uid) {
        // Asks only for page 1 of the user's moments.
        fetch(DynamicRepository.getInstance().getMoments(uid, 1), new ApiObserver<MomentsResult>() {
            @Override
            public void onSuccess(MomentsResult result) {
                DynamicListData data = new DynamicListData();
                // Flattens every picture of every moment into one list of URLs, keeping their
                // order. Moments with no picture list add nothing.
                for (DynamicBean moment : result.getList()) {
                    if (moment.picList != null) {
                        for (DynamicImageBean picture : moment.picList) {
                            data.getImageUrls().add(picture.imgUrl);
                        }
                    }
                }
                view.showDynamics(data);
            }
        });
    }

    @Override
    public void saveUserInfo(String nickname, int sex, String signature, String birthday, String headPath,
                             boolean sexChange, boolean birthdayChange) {
        // A null path means the avatar did not change, so no file goes with the request.
        File headPic = headPath == null ? null : new File(headPath);
        fetch(UserRepository.getInstance().updateInfo(nickname, sex, signature, birthday, headPic), new ApiObserver<SocialEditResult>() {
            @Override
            public void onSuccess(SocialEditResult result) {
                // The map carries only what the server sent back; at most the new avatar URL goes
                // in under "headPic".
                HashMap<String, String> changed = new HashMap<>();
                if (result.headPic != null) {
                    changed.put("headPic", result.headPic);
                }
                view.updateUserInfo(changed, sex, sexChange);
                view.setResultOk();
                // Passes the profile completeness value from the result to the view as text.
                view.updateFullProgress(String.valueOf(result.full));
            }
        });
    }

    /**
     * Subscribes through a fresh observer and forwards a success to the caller's observer only
     * while the view is still active, so no callback runs against a closed page.
     */
    private <T> void fetch(Observable<T> request, ApiObserver<T> observer) {
        request.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<T>() {
                    @Override
                    public void onSuccess(T t) {
                        if (view.isActive()) {
                            observer.onSuccess(t);
                        }
                    }
                });
    }
}
