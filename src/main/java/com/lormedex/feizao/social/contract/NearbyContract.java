package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BaseView;

import me.drakeet.multitype.Items;

/**
 * The nearby users: the presenter finds the device's location and asks the server for the users
 * around it, page by page; the view shows them.
 */
public interface NearbyContract {

    interface NearbyView extends BaseView<NearbyPresenter> {
        void showUsers(Items items);

        void finishRefresh();

        void finishLoadMore();

        boolean isActive();

        void openCompleteInfo(boolean isFromLegacy);

        void openUploadAvatar(int faceSelectCount);

        void showIntroDialog();

        void openBioActivity();

        void showErrorMessage(String message);

        void requestLocationPermission();
    }

    interface NearbyPresenter {
        /** Asks for the location permission, then loads the first page. */
        void loadData();

        /** true: the first page anew; false: the next page. */
        void loadNearbyUsers(boolean isRefresh);

        void onLocationAvailable();

        void onInfoCompleted();

        void onAvatarUploaded(boolean success);

        void destroy();
    }
}
