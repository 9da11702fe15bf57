/*
 * Drives the app under Robolectric from the "me" tab's menu into the user's own camera room, and
 * checks the room against the state that StandInServer keeps. setUp resets the shared
 * StandInServer, adds one live anchor and sets the theme style, and tearDown puts the style back,
 * because both singletons outlive a single test. The first test reads the room's private pusher
 * and its private url by reflection. It compares that url with an address built from the server's
 * host and the room id, then follows the server's online count for the room from 1 back to 0 as
 * the room closes. The second test expects a visitor to get a refusal toast and no room. The
 * waiting helpers idle, until and started come from LoginTest.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.idle;
import static com.lormedex.feizao.LoginTest.started;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.guojiang.base.theme.ThemeManager;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.standin.StandInServer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.HttpUrl;

/** The user's own broadcast, started from the "me" tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class LiveStartTest {

    /**
     * The process-wide StandInServer, fetched and reset before each test so that no users, anchors
     * or requests carry over from an earlier test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
        // Someone is live, so the home tab offers no teen mode over the main screen.
        server.addAnchor(101, "主播", "杭州", 10, 10, true);
        // themeStyle is a public field on a singleton, so it is set here and cleared in tearDown;
        // otherwise the value would stay in place for every later test in the same process.
        ThemeManager.getInstance().themeStyle = 5;
    }

    @After
    public void tearDown() {
        ThemeManager.getInstance().themeStyle = 0;
    }

    /** Taps the menu's "我要直播" row. */
    private static void wantToLive(CalMainActivity main) {
        // Finds the label by its resource text and clicks the label's parent, the row view, rather
        // than the label itself.
        TextView name = AppDriver.findText(main, main.getString(R.string.me_start_live));
        ((View) name.getParent()).performClick();
        // Lets one second of main-looper time run, so that the work posted by the click is done
        // before the caller checks for a started activity.
        idle();
    }

    @Test
    public void theMeMenuOpensTheUsersOwnRoomPushingToTheAddressTheServerGives() throws Exception {
        // The room later shows the nickname 用户0081, the same pattern that
        // oneClickLoginWithTheDevicesNumber expects for a number ending in 0004.
        CalMainActivity main = ProfileTest.openMe("13700000081");
        wantToLive(main);
        // Robolectric only records the intent of a started activity, so the room is built from
        // that recorded intent once it appears.
        until(() -> started(main, LiveCameraStreamActivity.class));
        ActivityController<LiveCameraStreamActivity> controller =
                Robolectric.buildActivity(LiveCameraStreamActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        LiveCameraStreamActivity room = controller.get();
        TextView anchor = room.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        // The nickname arrives asynchronously, so the check polls until it matches instead of
        // reading it once.
        until(() -> "用户0081".contentEquals(anchor.getText()));
        // The anchor's room: the viewer's layout with the anchor's menu at the end of the bottom row.
        LiveRoomTest.assertRoomLayout(room, R.id.live_chat, R.id.playing_rl_gift, R.id.live_share,
                R.id.live_conversation_message, R.id.iv_live_menu);
        // Both pusher and its url are private fields, so they are read by reflection after
        // setAccessible(true).
        Field field = LiveCameraStreamActivity.class.getDeclaredField("pusher");
        field.setAccessible(true);
        TXLivePusher pusher = (TXLivePusher) field.get(room);
        Field url = TXLivePusher.class.getDeclaredField("url");
        url.setAccessible(true);
        // The anchor_rid extra is a serialized Map, and its "rid" entry names the room being
        // pushed.
        String rid = (String) ((Map<?, ?>) room.getIntent().getSerializableExtra("anchor_rid")).get("rid");
        assertEquals("rtmp://" + HttpUrl.get(server.url("/")).host() + "/push/" + rid, url.get(pusher));
        assertTrue(pusher.isPreviewing() && pusher.isPushing());
        // The room plays while its anchor is in it.
        until(() -> server.roomOnline(rid) == 1);
        // Waits on the room-info call and reads isPlaying from the first value of the map it
        // returns.
        assertTrue(AppDriver.await(LiveRepository.getInstance().fetchRoomInfo(rid, null)).values().get(0).isPlaying);

        // The room is pressed back twice, and the check that follows expects it to be finishing
        // only after the second press.
        room.onBackPressed();
        room.onBackPressed();
        assertTrue(room.isFinishing());
        // Finishing alone does not run the later lifecycle steps under Robolectric, so the
        // controller pauses, stops and destroys the room; after that the pusher must be neither
        // pushing nor previewing.
        controller.pause().stop().destroy();
        assertFalse(pusher.isPushing() || pusher.isPreviewing());
        // The server's online count has to drop back to 0 before the room info is expected to show
        // that the room is not playing.
        until(() -> server.roomOnline(rid) == 0);
        assertFalse(AppDriver.await(LiveRepository.getInstance().fetchRoomInfo(rid, null)).values().get(0).isPlaying);
    }

    @Test
    public void aVisitorIsRefusedWithTheServersReason() {
        // Opens the main screen with false as its argument, so the menu is reached as a visitor.
        CalMainActivity main = HomeTest.mainScreen(false);
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(CalMainActivity.TAB_ME).performClick();
        idle();
        wantToLive(main);
        // The refusal shows up as a toast; the check after it confirms that no camera room was
        // started.
        until(() -> "请先登录再开播".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(main, LiveCameraStreamActivity.class));
    }
}
