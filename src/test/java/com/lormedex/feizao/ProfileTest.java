/*
 * Robolectric tests of the Me tab and the pages it opens: profile, followers, settings, daily
 * sign-in, customer service, album, another user's profile, the edit pages and the avatar upload.
 * openMe logs a new user in with the one-click login and waits until the profile requests stop
 * arriving. After that, tests change the StandInServer and pull to refresh or open a page to see
 * the change. next, runForResult and returnResult move between pages the way the system would:
 * runForResult leaves the start intent queued so returnResult can take it and hand back the
 * finished page's result. Tests that set theme 5 change a process-wide style, which tearDown puts
 * back to 0.
 */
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
import com.google.android.material.tabs.TabLayout;
import com.guojiang.base.theme.ThemeManager;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.social.activity.EditUserInfoActivity;
import com.lormedex.feizao.social.activity.EditUserTagsActivity;
import com.lormedex.feizao.social.activity.OtherUserActivity;
import com.lormedex.feizao.user.act.EditAlbumActivity;
import com.lormedex.feizao.user.act.EditBioActivity;
import com.lormedex.feizao.user.act.EditNicknameActivity;
import com.lormedex.feizao.social.dialog.DailySignDialog;
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity;
import com.lormedex.feizao.standin.StandInServer;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.sobot.chat.SobotApi;

import org.junit.After;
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
    public void setUp() throws Exception {
        // FileProvider keeps the folders it serves for the process, and each test has folders of its own.
        java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
        server = StandInServer.get();
        server.reset();
        server.setConfig("showSign", true);
        // Someone is live, so the home tab offers no teen mode over the main screen.
        server.addAnchor(101, "主播", "杭州", 10, 10, true);
        // Unread customer-service messages are reset so the badge test starts from none.
        SobotApi.clearUnread();
    }

    @After
    public void tearDown() {
        // themeStyle lives on a process-wide singleton, so a 5 left behind would change the layout
        // in the tests that follow.
        ThemeManager.getInstance().themeStyle = 0;
    }

    /** Logs a new user in by the one-click login and opens the main screen's "me" tab. */
    static CalMainActivity openMe(String number) {
        LoginActivity login = openLoginPage();
        accept();
        oneClickLogin(login, number);
        // The main screen is built from the intent the login page started, as the system would
        // start it after a login.
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Dialogs the main screen shows at start are dismissed, so later ShadowDialog lookups see
        // only the dialogs a test opens.
        dismissDialogs();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(CalMainActivity.TAB_ME).performClick();
        LoginTest.idle();
        // The profile loads that login and the tab started are all answered before a test changes
        // the server: a late one would bring back the profile as it was.
        java.util.function.LongSupplier asked = () -> StandInServer.get().requests().stream()
                .filter(r -> r.getPath().startsWith("/user/getMyInfo")).count();
        // The loop ends only after a 300 ms round, spent sleeping and then running the main
        // looper, in which no new /user/getMyInfo request arrives. For example, counts of 1 then 2
        // run another round, and 2 then 2 end it.
        long before;
        do {
            before = asked.getAsLong();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // An interruption becomes an AssertionError, so the test fails instead of going on
                // with the wait cut short.
                throw new AssertionError(e);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } while (before != asked.getAsLong());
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
        // getNextStartedActivity takes the intent off the queue, unlike runForResult, which only
        // peeks at it.
        return Robolectric.buildActivity(page, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void pull(Activity activity) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The private field holds the listener the page registered. Calling onRefresh on it runs
        // the page's refresh as a completed pull would, with no touch gesture.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    @Test
    public void meTabShowsTheKeptProfileAndAPullRefreshesIt() throws Exception {
        CalMainActivity main = openMe("13700000011");
        String uid = UserInfoConfig.getInstance().id;
        // The nickname ends in the last four digits of the number, 0011 for 13700000011.
        assertEquals("用户0011", text(main, R.id.tv_nickname));
        assertEquals("ID:" + uid, text(main, R.id.tv_user_id));
        assertEquals("0", text(main, R.id.tv_followers_count));

        // Follower, coins and frame are set on the server only after openMe has let the first
        // loads settle, so only the pull can bring them in.
        String fan = server.addUser("13700000012", "pw", "粉丝", 2);
        server.follow(fan, uid);
        server.addCoins(uid, 2500);
        server.wearFrame(uid);
        pull(main);
        until(() -> "1".equals(text(main, R.id.tv_followers_count)));
        assertTrue(text(main, R.id.tv_balance).contains("2500"));
        assertEquals("3", text(main, R.id.tv_level));
        CharSequence medals = ((TextView) main.findViewById(R.id.tv_user_medals)).getText();
        // The medals line is a Spanned whose images are DynamicDrawableSpans, and exactly one is
        // expected.
        assertEquals(1, ((Spanned) medals).getSpans(0, medals.length(), DynamicDrawableSpan.class).length);
        SVGAImageView frame = main.findViewById(R.id.iv_avatar_box);
        // The avatar frame is an SVGA animation that must be playing once the refreshed profile
        // arrives.
        until(frame::isAnimating);
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh)).isRefreshing());

        click(main, R.id.tv_followers);
        FollowersActivity followers = next(main, FollowersActivity.class);
        RecyclerView list = followers.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 1);
        // A follower without a bio shows none.
        list.measure(0, 0);
        // Measuring and laying out at 480 by 800 makes the RecyclerView bind its rows; until then
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 480, 800);
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_bio)).getText().toString());
        click(main, R.id.group_level);
        until(() -> started(main, UrlActivity.class));
        // The level row opens the web page whose address ends in /h5/user/level.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("extra_url").endsWith("/h5/user/level"));
    }

    /** A tap on the row of a menu page that shows the given text. */
    static void tapRow(Activity page, int text) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ((View) AppDriver.findText(page, page.getString(text)).getParent()).performClick();
        LoginTest.idle();
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginPage() {
        CalMainActivity main = openMe("13700000022");
        click(main, R.id.group_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        tapRow(settings, R.string.freeze_account_logout);
        // Once the server has the logout call, the login flag must be cleared and the login page
        // started from settings.
        until(() -> server.last("/user/logout") != null);
        assertFalse(LoginState.getInstance().isLogin);
        assertTrue(started(settings, LoginActivity.class));
    }

    @Test
    public void dailySignShowsTheWeekSignsTodayOnceAndShowsItselfOnceADay() {
        CalMainActivity main = openMe("13700000031");
        click(main, R.id.group_sign);
        until(() -> ShadowDialog.getLatestDialog() instanceof DailySignDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sign = ShadowDialog.getLatestDialog();
        RecyclerView days = sign.findViewById(R.id.recycler_days);
        until(() -> days.getAdapter().getItemCount() == 7);
        // ISO day of week runs from 1 for Monday to 7 for Sunday, so today's cell is at position
        // today - 1.
        int today = java.time.LocalDate.now().getDayOfWeek().getValue();
        TextView button = sign.findViewById(R.id.btn_sign);
        assertTrue(button.isEnabled());
        button.performClick();
        until(() -> !button.isEnabled());
        assertEquals(main.getString(R.string.sign_done), button.getText().toString());
        days.measure(0, 0);
        days.layout(0, 0, 600, 200);
        assertTrue(days.getLayoutManager().findViewByPosition(today - 1).findViewById(R.id.ivImage).isSelected());
        // today % 7 is the cell after today: for a Wednesday, 3 is Thursday's cell. On Sunday it
        // wraps to Monday's cell at 0, which may be signed already, so the today != 7 term turns
        // the check off then.
        assertFalse(days.getLayoutManager().findViewByPosition(today % 7).findViewById(R.id.ivImage).isSelected() && today != 7);
        // The reward is paid once: the server refuses a second sign-in today.
        assertTrue(server.signedToday(UserInfoConfig.getInstance().id));
        // The coins expected are 10 per weekday number, for example 30 on a Wednesday, for a user
        // who started with none.
        assertEquals(10 * today, server.coins(UserInfoConfig.getInstance().id));

        // The automatic check at start: once a day, and not at all once signed.
        int shown = ShadowDialog.getShownDialogs().size();
        // A new main screen runs the automatic check. Since today is signed, the number of shown
        // dialogs must not grow.
        Robolectric.buildActivity(CalMainActivity.class).setup();
        LoginTest.idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void customerServiceBadgeCountsTheServicesUnreadMessages() {
        CalMainActivity main = openMe("13700000041");
        TextView badge = main.findViewById(R.id.tv_customer_unread);
        assertEquals(View.GONE, badge.getVisibility());
        // Each receiveMessage adds one unread message. After idling, the badge shows 2 and the
        // help address carries the same count.
        SobotApi.receiveMessage(main);
        SobotApi.receiveMessage(main);
        LoginTest.idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        click(main, R.id.group_service);
        until(() -> started(main, UrlActivity.class));
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("extra_url").endsWith("/h5/help?unreadMsgCount=2"));
    }

    /** The photos of the album tab, the "add" cell first. */
    static RecyclerView album(Activity main) {
        ViewGroup pager = main.findViewById(R.id.viewpager);
        // The first list in the pager's pages that has a grid layout is taken as the album, laid
        // out so its rows are bound.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycler_view);
            if (list != null && list.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager) {
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list;
            }
        }
        throw new AssertionError("no album");
    }

    @Test
    public void theme5MePageHasTheHeaderItsTabsAndTheMicButton() {
        // The style is set before openMe, so the main screen is built with the theme-5 Me page,
        // which has the two tabs checked below.
        ThemeManager.getInstance().themeStyle = 5;
        CalMainActivity main = openMe("13700000051");
        until(() -> "用户0051".equals(text(main, R.id.tv_nickname)));
        assertEquals("ID:" + UserInfoConfig.getInstance().id, text(main, R.id.tv_user_id));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.page_settings), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.me_album), tabs.getTabAt(1).getText().toString());
        // The settings page dragged to the right, past its edge, springs back; the page still pulls to refresh.
        LiveRoomTest.drag(main.findViewById(R.id.viewpager), new float[][]{{100, 100}, {160, 100}, {220, 100}, {280, 100}});
        LoginTest.idle();
        assertTrue(main.findViewById(R.id.swipe_refresh).isEnabled());
        // The mic button must open the broadcast page.
        click(main, R.id.bt_i_want_live);
        until(() -> started(main, LiveCameraStreamActivity.class));
        click(main, R.id.group_settings);
        assertNotNull(next(main, SettingsActivity.class));
    }

    @Test
    public void theDefaultMePageStartsTheUsersBroadcastAtThePushAddressTheServerGives() {
        CalMainActivity main = openMe("13700000056");
        ((View) AppDriver.findText(main, main.getString(R.string.me_start_live)).getParent()).performClick();
        until(() -> started(main, LiveCameraStreamActivity.class));
        // The extra is a map holding the room id and the push address the server gave. The address
        // must be rtmp on the test server's host, ending in the room id.
        java.util.Map<?, ?> room = (java.util.Map<?, ?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("anchor_rid");
        assertEquals("rtmp://" + okhttp3.HttpUrl.get(server.url("/")).host() + "/push/" + room.get("rid"), room.get("pushUrl"));
    }

    @Test
    public void theme5AlbumsThatComeBeforeTheAlbumTabIsMadeShowOnIt() {
        ThemeManager.getInstance().themeStyle = 5;
        // The main screen is built here instead of by openMe, so the photo exists before the Me
        // tab and its album request do.
        CalMainActivity main = HomeTest.mainScreen(true);
        dismissDialogs();
        String uid = UserInfoConfig.getInstance().id;
        server.addPhoto(uid, server.url("/user/avatar?uid=" + uid + "&n=1"));
        // crashesDuring collects whatever is thrown while the block runs, and the test passes only
        // if the list stays empty.
        java.util.List<Throwable> crashes = LoginTest.crashesDuring(() -> {
            ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(CalMainActivity.TAB_ME).performClick();
            // The answer is taken in before the page is laid out, which makes the album tab.
            until(() -> server.last("/gallery/getGalleryByUid") != null);
            long asked = System.currentTimeMillis();
            // The 300 ms wait after the gallery request lets its answer be taken in before the tab
            // is selected and the album page is made.
            until(() -> System.currentTimeMillis() > asked + 300);
            ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
            // Two items: the add cell and the one photo.
            until(() -> album(main).getAdapter().getItemCount() == 2);
        });
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void albumShowsTheAddCellAndPhotosAndADeletedPhotoIsGoneAfterARefresh() throws Exception {
        ThemeManager.getInstance().themeStyle = 5;
        CalMainActivity main = openMe("13700000061");
        String uid = UserInfoConfig.getInstance().id;
        String url = server.url("/user/avatar?uid=" + uid);
        // The photos point at the server's avatar address, with n telling them apart.
        server.addPhoto(uid, url + "&n=1");
        server.addPhoto(uid, url + "&n=2");
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        pull(main);
        // The add cell plus two photos make three items, so position 2 is the second photo.
        until(() -> album(main).getAdapter().getItemCount() == 3);
        RecyclerView album = album(main);
        album.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        // The browser's start index leaves out the add cell: position 2 becomes index 1, which is
        // shown as 2/2.
        assertEquals(1, browse.getIntExtra("init_show_position", -1));
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
        assertEquals("2/2", text(browser, R.id.tvTitle));
        click(browser, R.id.tv_delete);
        // Deleting in the browser leaves one photo, shown as 1/1.
        assertEquals("1/1", text(browser, R.id.tvTitle));
        click(browser, R.id.rlBack);
        assertTrue(browser.isFinishing());
        // The browser's result is handed back to the Me page by hand, and the album drops the
        // photo before any refresh.
        shadowOf(main).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        until(() -> album(main).getAdapter().getItemCount() == 2);
        pull(main);
        LoginTest.idle();
        // A pull afterwards still shows two items and the server keeps one photo, so the delete
        // reached the server.
        assertEquals(2, album(main).getAdapter().getItemCount());
        assertEquals(1, server.album(uid).size());
    }

    static int items(Activity page, int list) {
        RecyclerView view = page.findViewById(list);
        // A list without an adapter counts as 0, so until can poll it before the page has set one.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    @Test
    public void anotherUsersProfileShowsDataAndAlbumAndCanBeFollowed() {
        CalMainActivity main = openMe("13700000071");
        String me = UserInfoConfig.getInstance().id;
        String other = server.addUser("13700000072", "pw", "邻居", 2);
        server.follow(other, me);
        // The two places are 0.01 degrees of latitude apart, about 1.1 km, which is the distance
        // the profile must show.
        server.setPlace(me, "深圳", 22.54, 114.05);
        server.setPlace(other, "深圳", 22.55, 114.05);
        server.setAbout(other, "喜欢唱歌", java.util.List.of("开朗", "温柔"), java.util.List.of("旅行"));
        server.giveGift(other, "玫瑰", 3);
        String url = server.url("/user/avatar?uid=" + other);
        server.addPhoto(other, url + "&n=1");
        server.addPhoto(other, url + "&n=2");

        click(main, R.id.tv_followers);
        FollowersActivity followers = next(main, FollowersActivity.class);
        RecyclerView list = followers.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(followers).getNextStartedActivity();
        // The row's intent is resolved through the package manager to check which page it names,
        // and that page is then built from it.
        assertEquals(OtherUserActivity.class.getName(),
                followers.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        OtherUserActivity page = Robolectric.buildActivity(OtherUserActivity.class, open).setup().get();
        until(() -> "邻居".equals(text(page, R.id.tv_nickname)));
        assertEquals("喜欢唱歌", text(page, R.id.tv_bio));
        assertEquals("深圳", text(page, R.id.tv_location));
        assertEquals("1.1km", text(page, R.id.tv_distance));
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.fl_personality_tags)).getChildCount());
        assertEquals("旅行", ((TextView) ((ViewGroup) page.findViewById(R.id.fl_interest_tags)).getChildAt(0)).getText().toString());
        until(() -> items(page, R.id.recycler_gifts) == 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.group_gifts).getVisibility());
        assertEquals(1, items(page, R.id.recycler_view_medals_wall));

        click(page, R.id.tab_album);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_album).getVisibility());
        RecyclerView album = page.findViewById(R.id.recyclerView_gallery);
        // Another user's album has no add cell: two photos make two items, and position 1 opens
        // the browser at index 1.
        assertEquals(2, album.getAdapter().getItemCount());
        album.measure(0, 0);
        album.layout(0, 0, 480, 800);
        album.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent browse = shadowOf(page).getNextStartedActivity();
        assertEquals(1, browse.getIntExtra("init_show_position", -1));
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
        assertEquals("2/2", text(browser, R.id.tvTitle));
        // The delete button is hidden for another user's photos.
        assertEquals(View.GONE, browser.findViewById(R.id.tv_delete).getVisibility());

        assertEquals(page.getString(R.string.person_follow), text(page, R.id.btn_follow));
        click(page, R.id.btn_follow);
        until(() -> page.getString(R.string.person_unfollow).equals(text(page, R.id.btn_follow)));
        // Each tap on the follow button flips both the button's text and the follow relation on
        // the server.
        assertTrue(server.follows(me, other));
        click(page, R.id.btn_follow);
        until(() -> page.getString(R.string.person_follow).equals(text(page, R.id.btn_follow)));
        assertFalse(server.follows(me, other));
    }

    /** The first view of a type under a view. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search, the root first and then the children in order; null if no view under
        // root has the type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs a page opened for its result and hands the result back to the opener. */
    static <T extends Activity> T runForResult(Activity from, Class<T> page) {
        until(() -> started(from, page));
        // peekNextStartedActivity leaves the intent queued, so returnResult can take it off once
        // the page has finished.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    static void returnResult(Activity from, Activity page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The result code and data passed on are the ones the finished page set.
        shadowOf(from).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        LoginTest.idle();
    }

    static TextView dialogText(Dialog dialog, String text) {
        return dialogFind(dialog.getWindow().getDecorView(), text);
    }

    private static TextView dialogFind(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence matches the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = dialogFind(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(Dialog dialog, String text) {
        // dialogText must find a view with the text. Idling then runs what the click queued.
        dialogText(dialog, text).performClick();
        LoginTest.idle();
    }

    @Test
    public void editProfileSavesNicknameBioBirthdayAndTheOneSexChange() {
        CalMainActivity main = openMe("13700000081");
        click(main, R.id.tv_edit);
        EditUserInfoActivity edit = next(main, EditUserInfoActivity.class);
        assertEquals("用户0081", text(edit, R.id.tv_nickname));
        until(() -> text(edit, R.id.tv_show_premise).startsWith("资料完成度"));

        click(edit, R.id.rl_nickname);
        EditNicknameActivity nickname = runForResult(edit, EditNicknameActivity.class);
        // A single space is rejected: the empty-nickname toast shows and the page stays open.
        LoginTest.type(nickname, R.id.et_content, " ");
        click(nickname, R.id.tv_save);
        assertEquals(edit.getString(R.string.edit_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());
        LoginTest.type(nickname, R.id.et_content, "小明");
        click(nickname, R.id.tv_save);
        until(nickname::isFinishing);
        // The edit page gets the nickname through the returned result, and the server keeps it
        // under the user's number.
        returnResult(edit, nickname);
        assertEquals("小明", text(edit, R.id.tv_nickname));
        assertEquals("小明", server.nicknameOf("13700000081"));

        click(edit, R.id.rl_bio);
        EditBioActivity bio = runForResult(edit, EditBioActivity.class);
        LoginTest.type(bio, R.id.et_content, "爱笑");
        click(bio, R.id.tv_save);
        until(bio::isFinishing);
        returnResult(edit, bio);
        assertEquals("爱笑", text(edit, R.id.tv_bio));

        click(edit, R.id.rl_birthday);
        Dialog picker = ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 5 is June and the date reads 1995-06-20, whose sign is
        // Gemini.
        find(picker.getWindow().getDecorView(), android.widget.DatePicker.class).updateDate(1995, 5, 20);
        ((android.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        LoginTest.idle();
        until(() -> "1995-06-20".equals(text(edit, R.id.tv_birthday)));
        assertEquals(edit.getString(R.string.gemini), text(edit, R.id.tv_constellation));

        click(edit, R.id.rl_gender);
        // The gender sheet takes a choice and then a save. After one change, another tap on the
        // row only shows the toast that the sex can no longer be changed.
        tap(ShadowDialog.getLatestDialog(), edit.getString(R.string.male));
        tap(ShadowDialog.getLatestDialog(), edit.getString(R.string.edit_user_save));
        until(() -> edit.getString(R.string.male).equals(text(edit, R.id.tv_gender)));
        click(edit, R.id.rl_gender);
        assertEquals(edit.getString(R.string.edit_update_toast_sex_no), ShadowToast.getTextOfLatestToast());
        // Without moments yet, the moments row opens the publishing page.
        click(edit, R.id.rl_dynamic);
        next(edit, com.lormedex.feizao.dynamic.activity.ReleaseDynamicActivity.class);

        // Saved values come back from the server.
        com.gj.basemodule.model.UserInfoConfig info = AppDriver.await(
                com.lormedex.feizao.user.api.UserInfoRequest.getInstance().getUserInfo()).values().get(0);
        // The profile fetched fresh must hold every saved value: sex 1 for the male choice, and
        // canEditSex false after the one change.
        assertEquals("小明", info.nickname);
        assertEquals("爱笑", info.signature);
        assertEquals("1995-06-20", info.birthday);
        assertEquals(1, info.sex);
        assertFalse(info.canEditSex);
    }

    @Test
    public void tagsPickUpToThreeAndBothRowsShowThem() {
        CalMainActivity main = openMe("13700000091");
        click(main, R.id.tv_edit);
        EditUserInfoActivity edit = next(main, EditUserInfoActivity.class);

        click(edit, R.id.rl_interest_tags);
        EditUserTagsActivity interest = runForResult(edit, EditUserTagsActivity.class);
        RecyclerView tags = interest.findViewById(R.id.recycler_view);
        // The interest page offers six tags. Four are tapped, but only three are kept.
        until(() -> tags.getAdapter().getItemCount() == 6);
        tags.measure(0, 0);
        tags.layout(0, 0, 480, 800);
        for (int i = 0; i < 4; i++) {
            tags.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // In the picker a tag carries a leading #, while the row on the edit page shows it without
        // one.
        assertEquals("#旅行", ((TextView) tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tag)).getText().toString());
        click(interest, R.id.tv_save);
        until(interest::isFinishing);
        returnResult(edit, interest);
        ViewGroup interestRow = edit.findViewById(R.id.fl_interest_tags);
        // The row shows the first three tapped tags, with the third last.
        assertEquals(3, interestRow.getChildCount());
        assertEquals("音乐", ((TextView) interestRow.getChildAt(2)).getText().toString());

        click(edit, R.id.rl_personality_tags);
        EditUserTagsActivity personality = runForResult(edit, EditUserTagsActivity.class);
        RecyclerView list = personality.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 6);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("温柔", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_tag)).getText().toString());
        click(personality, R.id.tv_save);
        until(personality::isFinishing);
        returnResult(edit, personality);
        ViewGroup personalityRow = edit.findViewById(R.id.fl_personality_tags);
        assertEquals(1, personalityRow.getChildCount());
        // Saving personality tags leaves the interest row as it was.
        assertEquals(3, interestRow.getChildCount());
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        EditUserInfoActivity edit = chooseAvatar("13700000101", R.string.system_gallery_select, Intent.ACTION_PICK);
        String uid = UserInfoConfig.getInstance().id;
        // The system's part: the gallery hands over a picture, the cropper writes the square.
        java.io.File picture = new java.io.File(edit.getCacheDir(), "picked.png");
        // A 4 by 4 PNG in the cache folder is the picture the gallery hands over.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        LoginTest.idle();
        Intent crop = shadowOf(edit).getNextStartedActivity();
        // The crop intent names in image_path where the square goes. The test copies the picture
        // there as the cropper would.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        String cropped = crop.getStringExtra("image_path");
        java.nio.file.Files.copy(picture.toPath(), new java.io.File(cropped).toPath());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image_path", cropped));
        until(() -> server.avatar(uid) != null);
        // The server must receive exactly the bytes written.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(picture.toPath()), server.avatar(uid)));
        // After the upload, the profile's head picture points at the server's headPic address, and
        // the avatar view has an image.
        until(() -> UserInfoConfig.getInstance().headPic.contains("/user/headPic"));
        assertNotNull(((android.widget.ImageView) edit.findViewById(R.id.iv_avatar)).getDrawable());
    }

    /** The camera and the cropper are handed content addresses: a file's own throws on Android 7 and later. */
    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        EditUserInfoActivity edit = chooseAvatar("13700000102", R.string.system_camera, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        String uid = UserInfoConfig.getInstance().id;
        // The system's part: the camera writes the photo, the cropper the square, each through its address.
        Intent camera = shadowOf(edit).getNextStartedActivity();
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream out = edit.getContentResolver().openOutputStream(photo)) {
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        LoginTest.idle();
        Intent crop = shadowOf(edit).getNextStartedActivity();
        // The cropper reads the photo from the same content address the camera wrote to.
        assertEquals(photo, crop.getData());
        android.net.Uri square = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", square.getScheme());
        // Write access to the square's address is granted to the cropper through the intent's
        // flag.
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        byte[] taken;
        try (java.io.InputStream in = edit.getContentResolver().openInputStream(photo);
             java.io.OutputStream out = edit.getContentResolver().openOutputStream(square)) {
            taken = in.readAllBytes();
            out.write(taken);
        }
        // The crop result carries back the image_path the crop intent named.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image_path", crop.getStringExtra("image_path")));
        until(() -> server.avatar(uid) != null);
        assertTrue(java.util.Arrays.equals(taken, server.avatar(uid)));
    }

    /** A new user's edit page, with the app that the avatar sheet's option opens asked for. */
    private EditUserInfoActivity chooseAvatar(String mobile, int option, String action) {
        CalMainActivity main = openMe(mobile);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.tv_edit);
        EditUserInfoActivity edit = next(main, EditUserInfoActivity.class);
        click(edit, R.id.rl_avatar);
        tap(ShadowDialog.getLatestDialog(), edit.getString(option));
        // Peeks until the next started intent has the expected action, leaving it queued for the
        // caller to take with getNextStartedActivity.
        until(() -> {
            Intent next = shadowOf(edit).peekNextStartedActivity();
            return next != null && action.equals(next.getAction());
        });
        return edit;
    }

    @Test
    public void theAddCellUploadsAPictureFromTheGallery() throws Exception {
        ThemeManager.getInstance().themeStyle = 5;
        CalMainActivity main = openMe("13700000111");
        String uid = UserInfoConfig.getInstance().id;
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // A new user's album holds only the add cell.
        until(() -> album(main).getAdapter().getItemCount() == 1);
        album(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The album editor is opened for a result, and its own first cell starts a gallery pick.
        EditAlbumActivity editor = runForResult(main, EditAlbumActivity.class);
        RecyclerView cells = editor.findViewById(R.id.recycler_view);
        cells.measure(0, 0);
        cells.layout(0, 0, 480, 800);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The system's part: the gallery hands over a picture.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File picture = new java.io.File(editor.getCacheDir(), "picked.png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // The editor's list grows to two cells, and the server stores one photo.
        until(() -> cells.getAdapter().getItemCount() == 2);
        assertEquals(1, server.album(uid).size());
        click(editor, R.id.rlBack);
        returnResult(main, editor);
        // Back on the Me page, the returned result makes the album show the add cell and the new
        // photo.
        assertEquals(2, album(main).getAdapter().getItemCount());
    }
}
