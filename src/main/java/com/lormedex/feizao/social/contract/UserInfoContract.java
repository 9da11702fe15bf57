package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.guojiang.chatapp.dynamic.model.DynamicListData;
import com.lormedex.feizao.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Editing the user's profile: the album and moments shown, and the info saved. */
public interface UserInfoContract {

    interface UserInfoView extends BaseView<UserInfoPresenter> {

        boolean isActive();

        void showGalleryAlbums(List<AlbumBean> albums);

        void setAlbums(ArrayList<AlbumBean> albums);

        /** The info is saved: what the server changed (e.g. "headPic"), the sex, whether it changed. */
        void updateUserInfo(Map<String, String> map, int sex, boolean realChangeSex);

        void setResultOk();

        void updateFullProgress(String full);

        void showDynamics(DynamicListData data);
    }

    interface UserInfoPresenter extends BasePresenter<UserInfoView> {

        void loadAlbums(String uid);

        void loadDynamics(String uid);

        void saveUserInfo(String nickname, int sex, String signature, String birthday, String headPath,
                          boolean sexChange, boolean birthdayChange);
    }
}
