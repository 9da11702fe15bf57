package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.accept;
import static com.lormedex.feizao.LoginTest.click;
import static com.lormedex.feizao.LoginTest.oneClickLogin;
import static com.lormedex.feizao.LoginTest.openLoginPage;
import static com.lormedex.feizao.LoginTest.started;
import static com.lormedex.feizao.LoginTest.text;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.DeleteAccountActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.social.dialog.DailySignDialog;
import com.lormedex.feizao.standin.StandInServer;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.sobot.chat.SobotApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab and the pages it opens, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
        SobotApi.clearUnread();
    }

    /** Logs a new user in by the one-click login and opens the main screen's "me" tab. */
    static CalMainActivity openMe(String number) {
        LoginActivity login = openLoginPage();
        accept();
        oneClickLogin(login, number);
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        dismissDialogs();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(CalMainActivity.TAB_ME).performClick();
        LoginTest.idle();
        return main;
    }

    static void dismissDialogs() {
        LoginTest.idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** The page the last tap opened, started. */
    static <T extends Activity> T next(Activity from, Class<T> page) {
        until(() -> started(from, page));
        return Robolectric.buildActivity(page, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void pull(Activity activity) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    @Test
    public void meTabShowsTheKeptProfileAndAPullRefreshesIt() throws Exception {
        CalMainActivity main = openMe("13700000011");
        String uid = UserInfoConfig.getInstance().id;
        assertEquals("用户0011", text(main, R.id.tv_nickname));
        assertEquals("ID:" + uid, text(main, R.id.tv_user_id));
        assertEquals("0", text(main, R.id.tv_followers_count));

        String fan = server.addUser("13700000012", "pw", "粉丝", 2);
        server.follow(fan, uid);
        server.addCoins(uid, 2500);
        server.wearFrame(uid);
        pull(main);
        until(() -> "1".equals(text(main, R.id.tv_followers_count)));
        assertTrue(text(main, R.id.tv_balance).contains("2500"));
        assertEquals("3", text(main, R.id.tv_level));
        CharSequence medals = ((TextView) main.findViewById(R.id.tv_user_medals)).getText();
        assertEquals(1, ((Spanned) medals).getSpans(0, medals.length(), DynamicDrawableSpan.class).length);
        SVGAImageView frame = main.findViewById(R.id.iv_avatar_box);
        until(frame::isAnimating);
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh)).isRefreshing());

        click(main, R.id.tv_followers);
        FollowersActivity followers = next(main, FollowersActivity.class);
        RecyclerView list = followers.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 1);
        click(main, R.id.group_level);
        until(() -> started(main, UrlActivity.class));
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("extra_url").endsWith("/h5/user/level"));
    }
}
