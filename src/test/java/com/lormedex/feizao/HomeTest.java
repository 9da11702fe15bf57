/*
 * Robolectric tests of the main screen's home tab against a server filled by anchors(). They cover
 * the list order: the hot list header, the top hot anchor, a group of nine more hot anchors, the
 * custom entry, then recommended cards with a banner after the fourth card. They also cover paging
 * by load-more and refresh, taps on cards, the custom entry and banners, cover reports, the teen
 * mode dialog, and how the tab is kept and restored. Each test reaches the main screen through
 * mainScreen, which passes through the login page, and waits on the server's asynchronous answers
 * with until and itemsOf.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.accept;
import static com.lormedex.feizao.LoginTest.click;
import static com.lormedex.feizao.LoginTest.idle;
import static com.lormedex.feizao.LoginTest.oneClickLogin;
import static com.lormedex.feizao.LoginTest.openLoginPage;
import static com.lormedex.feizao.LoginTest.started;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.RankActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.gj.basemodule.common.WebConstants;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.home.bean.HomeBanner;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.CustomBean;
import com.lormedex.feizao.model.HotRecommendBean;
import com.lormedex.feizao.standin.StandInServer;
import com.lormedex.feizao.teenmode.activity.TeenModeExplainActivity;
import com.lormedex.feizao.ui.TeenModeDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        // reset clears what earlier tests added. With no live anchor the home tab shows the teen
        // mode dialog, which the teen mode tests rely on.
        server.reset();
    }

    /** 25 anchors playing: anchor i has i*10 viewers and heat 1000-i, so the hot list runs 1, 2 … and the recommended 25, 24 …. */
    private void anchors() {
        // For example, anchor 103 gets 30 viewers and heat 997; higher i means more viewers but
        // less heat, so the two lists run in opposite orders.
        for (int i = 1; i <= 25; i++) {
            server.addAnchor(100 + i, "主播" + i, "杭州", i * 10, 1000 - i, true);
        }
        // This anchor is not playing yet outranks all others on viewers and heat; the orders
        // asserted below show that it is left out of both lists.
        server.addAnchor(200, "下播的主播", "杭州", 999, 999, false);
    }

    @Test
    public void homeTabShowsHotListCustomEntryAndRecommendGridWithBannerAfterTheFourthCard() {
        anchors();
        server.addBanner("1", null, "http://127.0.0.1/h5/event", "活动");
        CalMainActivity main = mainScreen(true);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // 16 items: 0 header, 1 top hot anchor, 2 group of nine hot anchors, 3 custom entry, 4
        // recommend header, 5 to 8 cards 主播25 to 主播22, 9 banner, 10 to 15 cards 主播21 to 主播16,
        // which makes ten recommended cards per page.
        List<?> items = itemsOf(list, 16);

        assertEquals("热门榜", items.get(0));
        assertEquals("主播1", ((AnchorBean) items.get(1)).nickname);
        // The ten hot anchors are split into one card and one group item of nine.
        assertEquals(9, ((HotRecommendBean) items.get(2)).list.size());
        assertTrue(items.get(3) instanceof CustomBean);
        assertEquals("为你推荐", items.get(4));
        assertEquals("主播25", ((AnchorBean) items.get(5)).nickname);
        assertEquals("主播22", ((AnchorBean) items.get(8)).nickname);
        assertTrue(items.get(9) instanceof HomeBanner);
        assertEquals(16, items.size());
        String screen = AppDriver.screenText(main);
        assertTrue(screen, screen.contains("热门榜") && screen.contains("主播1"));

        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        refresh.autoLoadmore();
        // Load more appends ten more cards, 26 items in all. The first new one, at index 16, is
        // 主播15, continuing down from 主播16, and the request asked for page 1 after page 0.
        until(() -> list.getAdapter().getItemCount() == 26);
        assertEquals("1", server.last("/room/getRooms").getRequestUrl().queryParameter("page"));
        assertEquals("主播15", ((AnchorBean) itemsOf(list, 26).get(16)).nickname);
        // The refresh below starts only once the load-more has finished.
        until(() -> !refresh.isLoading());

        refresh.autoRefresh();
        // Refresh drops the appended page, back to 16 items, and asks for page 0 again.
        until(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("0", server.last("/room/getRooms").getRequestUrl().queryParameter("page"));
    }

    @Test
    public void tappingACardOpensItsRoomThroughTheNavigator() {
        anchors();
        CalMainActivity main = mainScreen(true);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Waits for the first page; position 1 holds the top hot anchor, room 101.
        itemsOf(list, 15);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        // The card starts an action that the navigator resolves rather than a class; the extras
        // carry the room id 101 and that anchor's play URL.
        assertEquals(LoginNavigator.ACTION_LIVE_ROOM, room.getAction());
        assertEquals("101", room.getStringExtra("rid"));
        assertEquals("rtmp://live/101.flv", room.getStringExtra("videoPlayUrl"));
        assertEquals("rec", room.getStringExtra("via"));
    }

    @Test
    public void theCustomEntryOpensTheHotRankAndTheCustomPage() {
        anchors();
        CalMainActivity main = mainScreen(true);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        itemsOf(list, 15);
        // The custom entry at position 3 must be scrolled in and laid out before its view holder
        // exists.
        list.scrollToPosition(3);
        idle();
        android.view.View custom = list.findViewHolderForAdapterPosition(3).itemView;
        custom.findViewById(R.id.rl_rank).performClick();
        Intent rank = shadowOf(main).getNextStartedActivity();
        RankActivity page = Robolectric.buildActivity(RankActivity.class, rank).setup().get();
        // The rank page lists hot anchors by heat: first 主播1 with heat 999, tenth 主播10 with heat
        // 990.
        List<?> ranked = itemsOf(page.findViewById(R.id.recycler_view), 10);
        assertEquals("主播1", ((AnchorBean) ranked.get(0)).nickname);
        assertEquals("主播10", ((AnchorBean) ranked.get(9)).nickname);

        custom.findViewById(R.id.rl_custom).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), web.getComponent().getClassName());
        // The custom link opens UrlActivity with a URL ending in the home custom theme path.
        assertTrue(web.getStringExtra("extra_url").endsWith(WebConstants.HOME_CUSTOM_THEME_9));
    }

    @Test
    public void tappingABannerOpensItsPageOrItsLiveRoom() {
        anchors();
        server.addBanner("1", null, "http://127.0.0.1/h5/event", "活动");
        server.addBanner("2", "103", null, "直播");
        CalMainActivity main = mainScreen(true);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        itemsOf(list, 15);
        list.scrollToPosition(9);
        idle();
        // The banner view's first child is a RecyclerView pager, with each banner as one page in
        // it.
        RecyclerView pager = (RecyclerView) ((ViewGroup) list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.banner_view)).getChildAt(0);
        // The first banner has a page URL and no room, so it opens UrlActivity.
        pager.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());

        pager.scrollToPosition(1);
        idle();
        // The second banner names room 103 and no URL. The app first asks the server whether that
        // room is playing, so the test waits for the start.
        pager.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginNavigator.ACTION_LIVE_ROOM, room.getAction());
        assertEquals("103", room.getStringExtra("rid"));
        // The isPlaying request body is rid=103, the banner's room.
        assertEquals("103", server.last("/roomV5/isPlaying").getBody().readUtf8().replace("rid=", ""));
    }

    @Test
    public void coversShownAreReported() {
        anchors();
        CalMainActivity main = mainScreen(true);
        // Loading the first page shows the covers, whose ids the app reports to the server under
        // the rec source.
        itemsOf(main.findViewById(R.id.recycler_view), 15);
        // The server records a request before it answers it.
        until(() -> server.coversReported("rec").contains("1101"));
        RecordedRequest report = server.last("/room/getOnlineStatus");
        // The report request must name the rec source as via.
        assertTrue(report.getBody().readUtf8().contains("via=rec"));
    }

    @Test
    public void teenModeDialogSendsAVisitorToLogin() {
        // A visitor with no anchors on the server, so the teen mode dialog appears.
        CalMainActivity visitor = mainScreen(false);
        Dialog teen = waitForDialog();
        click(teen, R.id.tvChangeToTeenMode);
        // For a visitor the teen mode button closes the dialog and opens the login page instead of
        // the explanation.
        assertTrue(!teen.isShowing() && started(visitor, LoginActivity.class));
    }

    @Test
    public void teenModeDialogSendsAUserToItsExplanation() {
        CalMainActivity user = mainScreen(true);
        click(waitForDialog(), R.id.tvChangeToTeenMode);
        assertTrue(started(user, TeenModeExplainActivity.class));
    }

    @Test
    public void teenModeDialogClosesOnConfirm() {
        mainScreen(true);
        Dialog teen = waitForDialog();
        click(teen, R.id.tvConfirm);
        assertTrue(!teen.isShowing());
    }

    @Test
    public void theHomeTabIsKeptAndATapOnItWhileShownGoesToTheTopAndRefreshes() {
        CalMainActivity main = mainScreen(true);
        // Closes the teen mode dialog before the tabs are switched.
        click(waitForDialog(), R.id.tvConfirm);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        tab(main, CalMainActivity.TAB_NEARBY);
        tab(main, CalMainActivity.TAB_HOME);
        // After switching away and back, the same RecyclerView is the one shown, so the home
        // fragment was hidden rather than rebuilt.
        assertSame(list, AppDriver.view(main, R.id.recycler_view));
        // Coming back to home must not show the teen mode dialog a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TeenModeDialog).count());

        anchors();
        // With anchors now on the server, a tap on the already shown home tab refreshes it, so the
        // list fills.
        tab(main, CalMainActivity.TAB_HOME);
        itemsOf(list, 15);
        list.scrollToPosition(12);
        idle();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        // A further tap while home is shown scrolls the list back to position 0.
        tab(main, CalMainActivity.TAB_HOME);
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void aRecreatedMainScreenShowsTheTabItShowedAlone() {
        CalMainActivity main = mainScreen(true);
        click(waitForDialog(), R.id.tvConfirm);
        tab(main, CalMainActivity.TAB_NEARBY);
        CalMainActivity again = recreated(main);
        // After recreation only the fragment of the tab shown before is visible, tab1 for nearby
        // here, and its bar item is selected; the reverse holds once home is shown.
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
        assertTrue(!again.getSupportFragmentManager().findFragmentByTag("tab1").isHidden());
        assertTrue(((ViewGroup) again.findViewById(R.id.main_tab_bar)).getChildAt(CalMainActivity.TAB_NEARBY).isSelected());
        tab(again, CalMainActivity.TAB_HOME);
        CalMainActivity home = recreated(again);
        assertTrue(!home.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab1").isHidden());
    }

    // --- The way through the app.

    /** The screen made again from its saved state, as after a rotation. */
    private static CalMainActivity recreated(CalMainActivity main) {
        android.os.Bundle state = new android.os.Bundle();
        // Saves state as the system would before destroying the activity; setup(state) then
        // restores it into the new instance.
        new android.app.Instrumentation().callActivityOnSaveInstanceState(main, state);
        CalMainActivity again = Robolectric.buildActivity(CalMainActivity.class, main.getIntent()).setup(state).get();
        idle();
        return again;
    }

    static void tab(CalMainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(index).performClick();
        idle();
    }

    /** From the launcher through the login page (one-click, or as a visitor) to the main screen. */
    static CalMainActivity mainScreen(boolean login) {
        LoginActivity page = openLoginPage();
        accept();
        if (login) {
            // A one-click login with a fixed mobile leaves the main-screen intent as the page's
            // next started activity.
            oneClickLogin(page, "13900000008");
        } else {
            click(page, R.id.tv_tourist_mode);
            until(() -> started(page, CalMainActivity.class));
        }
        // Robolectric does not start the activity itself, so the main screen is built from the
        // intent the login page started.
        return Robolectric.buildActivity(CalMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** The list's items once it holds at least {@code count}. */
    static List<?> itemsOf(RecyclerView list, int count) {
        // Items arrive asynchronously; idle then lets the list lay out before its items and views
        // are read.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        idle();
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    private static Dialog waitForDialog() {
        // Waits for a showing dialog that has a tvConfirm view, as the teen mode dialog has; any
        // other dialog keeps the wait going.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm) != null);
        return ShadowDialog.getLatestDialog();
    }

}
