/*
 * Runs the app's main screen: a bar of tab buttons over a content area where one tab's fragment is
 * shown at a time. initViews must find the tab bar before initListeners wires each bar child, by
 * its position, to selectTab. initData starts the main service, subscribes to events and, for a
 * logged-in user, connects push and checks the account. It then selects the saved tab or home.
 * selectTab keeps the index of the shown tab in shownTab, which is saved across recreation, read
 * by onActivityResult to forward results, and compared on the next tap to tell a reselect from a
 * switch.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.fragment.app.FragmentTransaction;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.gj.basemodule.base.SuperBaseFragment;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.GPushManager;
import com.lormedex.feizao.MainService;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.DailySignChecker;
import com.lormedex.feizao.social.fragment.UserFragment;
import com.lormedex.feizao.social.fragment.UserFragment5;
import com.lormedex.feizao.social.fragment.UserSettingFragment;
import com.guojiang.base.theme.ThemeManager;
import com.lormedex.feizao.message.MessageFragment;
import com.lormedex.feizao.home.fragment.HomeRecommendFragmentTheme9;
import com.lormedex.feizao.social.fragment.HomeNearbyFragment;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.ui.FreezeAccountDialog;
import com.lormedex.feizao.user.api.UserInfoRequest;

/**
 * The main screen: a tab for each top-level screen, the chosen one shown above the tab bar.
 */
public class CalMainActivity extends BaseFragmentActivity {

    /**
     * Each index is both a child position in the tab bar, since initListeners passes the child
     * index, and a case in newTabFragment; the fragment for tab 2 is tagged "tab2".
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_NEARBY = 1;
    public static final int TAB_ME = 2;
    public static final int TAB_MESSAGE = 3;

    private static final String TAB_TAG = "tab";
    private static final String KEY_SHOWN_TAB = "shownTab";

    private ViewGroup tabBar;
    /**
     * -1 means no tab is shown yet: the tag "tab-1" finds no fragment, so the first selectTab
     * hides nothing and never counts as a reselect.
     */
    private int shownTab = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, CalMainActivity.class);
        // Starting an activity from a non-activity context such as the application context needs a
        // new task, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_cal_main;
    }

    @Override
    protected void initViews() {
        tabBar = findViewById(R.id.main_tab_bar);
    }

    @Override
    protected void initListeners() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // A per-iteration final copy is needed because the lambda cannot capture the changing
            // loop variable.
            final int index = i;
            tabBar.getChildAt(i).setOnClickListener(v -> selectTab(index));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        startService(new Intent(this, MainService.class));
        // This registration is paired with the unregister in onDestroy; without that, the bus
        // would keep delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        if (LoginState.getInstance().isLogin) {
            // The push websocket is served at the host and port of the API server.
            HttpUrl server = HttpUrl.get(Consts.BASE_URL_SERVER);
            // The port goes over as a string; HttpUrl.port() gives the scheme's default, 443 for
            // an https URL without an explicit port.
            GPushManager.getInstance().connect(server.host(), String.valueOf(server.port()));
            GPushManager.getInstance().bindService(getApplicationContext());
            new DailySignChecker().showSign(this);
            // An account whose deletion is pending is told so, to undo the deletion or log out.
            UserInfoRequest.getInstance().getUserInfo()
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<UserInfoConfig>() {
                        @Override
                        public void onSuccess(UserInfoConfig info) {
                            if (info.isFrozen) {
                                new FreezeAccountDialog(CalMainActivity.this).show();
                            }
                        }
                    });
        }
        // A recreated screen shows the tab it showed; the fragment manager brought the others back hidden.
        selectTab(savedInstanceState != null ? savedInstanceState.getInt(KEY_SHOWN_TAB, TAB_HOME) : TAB_HOME);
    }

    /**
     * Marks the tapped button selected and shows its fragment, creating it on first use. Tapping
     * the tab already shown only tells that fragment it was reselected.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        // Each tab's screen is made once and kept, hidden while another tab is shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAG + index);
        // After recreation shownTab is back to -1, so the restored tab takes the show path below
        // rather than this reselect path.
        if (fragment != null && index == shownTab) {
            if (fragment instanceof SuperBaseFragment) {
                ((SuperBaseFragment) fragment).onTabReselected();
            }
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentByTag(TAB_TAG + shownTab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, newTabFragment(index), TAB_TAG + index);
        }
        // commitNow applies the transaction at once, so later findFragmentByTag calls here and in
        // onActivityResult already see the added fragment.
        transaction.commitNow();
        // shownTab is updated only after the commit, so the hide above used the tab that was shown
        // before.
        shownTab = index;
    }

    /** Results of pages the tab screens open through this activity go to the screen shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the shown fragment by the same "tab" plus index tag that selectTab gave it.
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAB_TAG + shownTab);
        if (shown != null) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** "我要上麦" on the theme-5 "me" page starts the user's broadcast. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserFragment5.WantLiveEvent event) {
        UserSettingFragment.startLive(this, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initData, so a recreated screen selects this tab instead of home.
        outState.putInt(KEY_SHOWN_TAB, shownTab);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the activity during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The screen of a tab. */
    private Fragment newTabFragment(int index) {
        switch (index) {
            case TAB_ME:
                // With themeStyle 5 the me tab is UserFragment5, whose WantLiveEvent this activity
                // handles above.
                return ThemeManager.getInstance().themeStyle == 5 ? UserFragment5.newInstance() : UserFragment.newInstance();
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_HOME:
                return HomeRecommendFragmentTheme9.newInstance();
            case TAB_NEARBY:
                return HomeNearbyFragment.newInstance();
            default:
                return null;
        }
    }
}
