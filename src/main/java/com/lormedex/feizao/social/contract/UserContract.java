package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.lormedex.feizao.model.AlbumBean;

import java.util.List;

/** The "me" page: the profile kept on the phone, refreshed from the server, and the album. */
public interface UserContract {

    interface UserContractView extends BaseView<UserContractPresenter> {

        boolean isActive();

        /** Shows the profile as kept on the phone. */
        void updateUserInfo();

        void startRefreshing();

        void stopRefreshing();

        void showAlbums(List<AlbumBean> albums);
    }

    interface UserContractPresenter extends BasePresenter<UserContractView> {

        /** Shows the kept profile at once, then the server's. */
        void loadUserInfo();

        /** Asks the server again, as a pull does. */
        void refreshUserInfo();
    }
}
