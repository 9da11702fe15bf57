/*
 * Lists two account actions on a simple page: deleting the account and logging out. initData
 * registers a binder that reports a clicked row's position. It adds the rows in the order of the
 * MENU constants, so onMenuClick can compare the position with those constants. Logging out clears
 * the local session and broadcasts the change. It then opens the login page without waiting for
 * the server's reply.
 */
package com.lormedex.feizao.activities;

import android.content.Intent;
import android.os.Bundle;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.ChatManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.SimplePageActivity;
import com.lormedex.feizao.common.rx.EmptyObserver;
import com.lormedex.feizao.social.itemviewbinder.UserMenuViewBinder;
import com.lormedex.feizao.social.model.UserMenu;
import com.lormedex.feizao.ui.window.manager.WindowManager2;
import com.lormedex.user.api.LoginApi;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/** The settings of the account: its deletion, and logging out. */
public class SettingsActivity extends SimplePageActivity {

    /**
     * These values double as row positions: they must stay 0 and 1 and match the order in which
     * initData adds the rows, or a tap triggers the wrong action.
     */
    private static final int MENU_DELETE_ACCOUNT = 0;
    private static final int MENU_LOGOUT = 1;

    @Override
    protected int getTitleRes() {
        return R.string.page_settings;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(UserMenu.class, new UserMenuViewBinder(this::onMenuClick));
        Items items = new Items();
        items.add(new UserMenu(MENU_DELETE_ACCOUNT, R.string.delete_account, R.drawable.icon_menu));
        items.add(new UserMenu(MENU_LOGOUT, R.string.freeze_account_logout, R.drawable.icon_menu));
        adapter.setItems(items);
        // recyclerView comes from SimplePageActivity.
        recyclerView.setAdapter(adapter);
    }

    private void onMenuClick(int position) {
        // Any other position does nothing.
        if (position == MENU_DELETE_ACCOUNT) {
            DeleteAccountActivity.actionStart(this);
        } else if (position == MENU_LOGOUT) {
            logout();
        }
    }

    /** Ends the session on the server, then forgets the user as a deletion does, and opens the login page. */
    private void logout() {
        // The server request is fired without waiting; the local state below is cleared whether or
        // not it succeeds.
        LoginApi.getInstance().logout().subscribe(new EmptyObserver(false));
        ChatManager.getInstance().logout();
        WindowManager2.getInstance().dismissAll();
        LoginState.getInstance().setLoggedIn(false);
        UserInfoConfig.logout();
        // -1 replaces the platform number that completeLogin stored at login.
        AppConfig.getInstance().updateLastLoginUserPlatform(-1);
        Intent intent = new Intent("login_status_change_action");
        // Type 2 in this extra is what sets this broadcast apart from the one completeLogin sends,
        // which has no extra.
        intent.putExtra("login_status_type", 2);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        LoginNavigator.goToLogin(this, true);
    }
}
