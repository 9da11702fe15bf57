/*
 * Robolectric tests that drive the live room's shows end to end against a StandInServer that setUp
 * resets and seeds with anchor 101. A test either opens a viewer's room through
 * LiveRoomTest.openRoom or starts the anchor's own room through stream(), which records each
 * controller so tearDown can destroy it. Other people act through post(), which sends HTTP calls
 * with a session cookie from server.logIn, and through socket(), which joins WebSocket clients
 * that keep the frames they hear. Each test then polls with until() until the screens show what
 * the server pushed. The helpers advance the clock before each tap and idle the main looper before
 * they look up fragments, popups or dialogs.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.live.activities.GameActivity;
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity;
import com.lormedex.feizao.live.activities.LiveBaseActivity;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.fragment.PkAnchorListFragment;
import com.lormedex.feizao.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The room's shows, from the home tab into a room or the anchor's start: games, activity cards, video chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // reset() runs before anything is added, so that counts such as roomOnline and the
        // requests last() returns come only from the current test.
        server = StandInServer.get();
        server.reset();
        // Anchor 101's room is the one the viewer tests reach: they wait on roomOnline("101")
        // after openRoom, and they post as uid 1101 to act as that room's anchor.
        server.addAnchor(101, "主播1", "杭州", 10, 999, true);
    }

    /** The anchor's rooms a test started: they close after it, as the viewer's rooms do. */
    private final List<ActivityController<LiveCameraStreamActivity>> streams = new ArrayList<>();

    @After
    public void tearDown() {
        // The viewer's rooms are closed by LiveRoomTest's own teardown, called on a fresh
        // instance. Only the anchor rooms kept in streams are closed here.
        new LiveRoomTest().tearDown();
        for (ActivityController<LiveCameraStreamActivity> stream : streams) {
            // Each controller goes through pause, stop and destroy in that order, so that the
            // activity's lifecycle callbacks run before the next test resets the server.
            stream.pause().stop().destroy();
        }
    }

    /**
     * setup() creates, starts and resumes the activity from the given intent. Registering the
     * controller means tearDown destroys it, even when the test builds a second room from the same
     * intent, as the beauty test does.
     */
    private LiveCameraStreamActivity stream(Intent start) {
        ActivityController<LiveCameraStreamActivity> stream = Robolectric.buildActivity(LiveCameraStreamActivity.class, start).setup();
        streams.add(stream);
        return stream.get();
    }

    @Test
    public void gamesShowRedDotsUntilPlayedAndTheGamePageReachesTheRoom() throws Exception {
        LiveBaseActivity room = LiveRoomTest.openRoom(true);
        // The coins are added on the server only, so the gift panel opened below still shows 0
        // until the game reports the balance.
        server.addCoins(UserInfoConfig.getInstance().id, 88);
        View entry = room.findViewById(R.id.rl_game);
        until(() -> entry.getVisibility() == View.VISIBLE);

        // The gift panel is open when the game tells the room the player's coins.
        tap(room.findViewById(R.id.playing_rl_gift));
        TextView balance = ShadowDialog.getLatestDialog().findViewById(R.id.user_balance);
        // The balance stays at "0" while no game has told the room the player's coins.
        assertEquals("0", balance.getText().toString());

        RecyclerView games = openGames(room, entry);
        // Before anything is played, the first two of the three listed games carry red dots and
        // the third does not.
        assertEquals("幸运转盘 欢乐捕鱼", unread(games));
        tap(games.findViewHolderForAdapterPosition(0).itemView);
        // Tapping the first game opens GameContentDialogFragment as a dialog over the room, not a
        // new activity.
        until(() -> fragment(room, "GameContentDialogFragment") != null);
        DialogFragment game = (DialogFragment) fragment(room, "GameContentDialogFragment");
        WebView page = game.getView().findViewById(R.id.web_view);
        Browser browser = new Browser(page).load();
        // The game page reports the balance through its bridge, and the open gift panel then shows
        // the 88 coins added above.
        until(() -> "88".contentEquals(balance.getText()));

        browser.click("recharge");
        // The page's recharge action opens a half-screen web dialog whose URL carries via=room.
        until(() -> halfWebPages(room).stream().anyMatch(url -> url.contains("via=room")));
        browser.click("close");
        until(() -> fragment(room, "GameContentDialogFragment") == null);

        // After the first game has been played, only the second game's dot is left.
        assertEquals("欢乐捕鱼", unread(openGames(room, entry)));
    }

    @Test
    public void aFullScreenGameOpensItsOwnPageWhoseBridgeReachesTheRoom() throws Exception {
        LiveBaseActivity room = LiveRoomTest.openRoom(true);
        server.addCoins(UserInfoConfig.getInstance().id, 66);
        View entry = room.findViewById(R.id.rl_game);
        until(() -> entry.getVisibility() == View.VISIBLE);
        tap(room.findViewById(R.id.playing_rl_gift));
        TextView balance = ShadowDialog.getLatestDialog().findViewById(R.id.user_balance);

        // The third game, position 2, is the one without a red dot. It starts GameActivity instead
        // of opening a dialog.
        tap(openGames(room, entry).findViewHolderForAdapterPosition(2).itemView);
        // Robolectric records the started intent without launching it, so the test builds
        // GameActivity from that intent itself.
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        // The game's WebView is the first child of the activity's content view.
        Browser browser = new Browser((WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).load();
        until(() -> "66".contentEquals(balance.getText()));
        browser.click("recharge");
        until(() -> halfWebPages(room).stream().anyMatch(url -> url.contains("via=room")));
        browser.click("close");
        // The page's close action finishes GameActivity rather than dismissing a fragment.
        until(game::isFinishing);
    }

    @Test
    public void activityCardsCountDownMoveWithGiftsAndOpenTheirPage() {
        LiveBaseActivity room = LiveRoomTest.openRoom(true);
        View cards = room.findViewById(R.id.activity_layout);
        // The first card shows the room's rank once the activity data has arrived. Its progress
        // then reads 0/10.
        until(() -> cards.getVisibility() == View.VISIBLE && AppDriver.screenText(cards).contains("本房排名：1"));
        ViewPager pager = cards.findViewById(R.id.view_pager);
        assertTrue(AppDriver.screenText(cards).contains("0/10"));

        // The star count reaches the card as a count of 3 and as progress 3/10, while the pk count
        // of 5 is shown on the second page.
        server.countActivityGifts("101", "star", 3);
        server.countActivityGifts("101", "pk", 5);
        until(() -> AppDriver.screenText(cards).contains("星星：3") && AppDriver.screenText(cards).contains("3/10"));
        // A room frame pushed directly sets the total to 4, moving the progress from 3/10 to 4/10
        // without a gift count.
        server.roomFrame("101", "onChangeRoomIconPairsInfo", "{\"activityId\":\"star\",\"activityTotalGiftNum\":4}");
        until(() -> AppDriver.screenText(cards).contains("4/10"));
        pager.setCurrentItem(1);
        until(() -> AppDriver.screenText(cards).contains("主播1\n5"));
        String pk = AppDriver.screenText(cards);
        assertTrue(pk, pk.contains("挑战者\n0"));
        // The pk card's countdown ticks while the test polls, and it is only checked to be in the
        // 04:5x range.
        until(() -> AppDriver.screenText(cards).matches("(?s).*04:5\\d.*"));

        pager.setCurrentItem(0);
        tap(cards.findViewById(R.id.iv_image));
        // Tapping the first card's image opens its activity page, id=star, in a half-screen web
        // dialog.
        until(() -> halfWebPages(room).stream().anyMatch(url -> url.contains("/h5/activity?id=star")));
    }

    @Test
    public void aViewerInvitedTakesASeatInTheTilesOfTheModeCanNeitherSwipeNorRecordAndHangsUpFromItsTile() throws Exception {
        server.addAnchor(102, "主播2", "杭州", 10, 998, true);
        LiveBaseActivity room = LiveRoomTest.openRoom(true);
        String me = UserInfoConfig.getInstance().id;
        until(() -> server.roomOnline("101") == 1);
        // Join mode 3 shows the tile group with container4 visible and container3 hidden.
        post("1101", "/mLive/setJoinNumMode", "rid=101&num=3");
        until(() -> shown(room, R.id.groupAnchors));
        assertTrue(shown(room, R.id.container4) && !shown(room, R.id.container3));

        // The invitation comes from anchor 1101 to the current user and shows as a dialog with the
        // invite title.
        post("1101", "/mLive/invite", "toUid=" + me);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("主播邀请你连麦", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
        ViewGroup seat = room.findViewById(R.id.container2);
        // Accepting puts the viewer's video view last in container2, which is the sign of the seat
        // taken.
        until(() -> seat.getChildAt(seat.getChildCount() - 1) instanceof TXCloudVideoView);

        // During the chat neither another room nor a recording.
        LiveRoomTest.swipeUp(room);
        LoginTest.idle();
        // While the chat lasts, a swipe up sends no slide request, so last() still returns null
        // for that path.
        assertEquals(null, server.last("/room/slideUpOrDown"));
        tap(room.findViewById(R.id.live_share));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_record).isShown());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_record));
        // The record entry of the share sheet refuses with a toast instead of opening the
        // recorder.
        until(() -> "连麦中不能录屏".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ShadowDialog.getLatestDialog().dismiss();

        tap(seat);
        // Tapping the viewer's own tile hangs up. The app posts /mLive/end and removes the video
        // view from the seat.
        until(() -> server.last("/mLive/end") != null && !(seat.getChildAt(seat.getChildCount() - 1) instanceof TXCloudVideoView));
    }

    @Test
    public void theAnchorSetsTheSeatsFromTheMenuHearsARefusalAndKicksAGuestFromItsTile() throws Exception {
        CalMainActivity main = HomeTest.mainScreen(true);
        String me = UserInfoConfig.getInstance().id;
        // addRoom returns the new room's id. The anchor room starts from an intent carrying that
        // id in a HashMap under anchor_rid.
        String rid = server.addRoom(me, "我的直播间");
        Intent start = new Intent(main, LiveCameraStreamActivity.class)
                .putExtra("anchor_rid", new HashMap<>(Collections.singletonMap("rid", rid)));
        LiveBaseActivity stream = stream(start);
        // The count reaching 1 means the anchor's own room has connected to it.
        until(() -> server.roomOnline(rid) == 1);

        tap(stream.findViewById(R.id.iv_live_menu));
        // The menu popup leads to a second popup, the chat setting, which popup() fetches after
        // the first is replaced.
        tap(popup().findViewById(R.id.tv_video_chat_setting));
        View setting = popup();
        ((RadioButton) setting.findViewById(R.id.rb_three)).setChecked(true);
        tap(setting.findViewById(R.id.tv_confirm));
        until(() -> shown(stream, R.id.groupAnchors));
        // Confirming the three-seat choice posts the form rid=<rid>&num=3, and the tiles then show
        // as they do for the viewer.
        assertEquals("rid=" + rid + "&num=3", server.last("/mLive/setJoinNumMode").getBody().readUtf8());
        assertTrue(shown(stream, R.id.container4) && !shown(stream, R.id.container3));

        String viewer = server.addUser("13800000001", "pw", "小七", 2);
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        WebSocket socket = socket(viewer, rid, heard);
        // The viewer joins by WebSocket, bringing the room's count to 2 and letting the test read
        // what the viewer is told.
        until(() -> server.roomOnline(rid) == 2);
        post(me, "/mLive/invite", "toUid=" + viewer);
        post(viewer, "/mLive/inviteRefuse", "rid=" + rid);
        // The refusal reaches the anchor as a dialog whose title names the viewer.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "小七拒绝了你的连麦邀请".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText()));

        // The guest's tile: the anchor's tap kicks the guest, who is told.
        post(me, "/mLive/invite", "toUid=" + viewer);
        post(viewer, "/mLive/inviteAccept", "rid=" + rid);
        ViewGroup seat = stream.findViewById(R.id.container2);
        until(() -> seat.getChildAt(seat.getChildCount() - 1) instanceof TXCloudVideoView);
        tap(seat);
        // The kick removes the guest's video view from the tile, and the viewer's socket hears an
        // onMLiveQuit frame carrying tiJoiner.
        until(() -> !(seat.getChildAt(seat.getChildCount() - 1) instanceof TXCloudVideoView)
                && heard.stream().anyMatch(frame -> frame.contains("onMLiveQuit") && frame.contains("tiJoiner")));
        // Only the anchor stays online once the viewer leaves, so the count drops back to 1.
        leave(socket, rid, 1);
    }

    @Test
    public void anInvitationVoidedByTheEndOfTheChatShowsItsMessage() throws Exception {
        LiveBaseActivity room = LiveRoomTest.openRoom(true);
        until(() -> server.roomOnline("101") == 1);
        // Mode 2 allows one guest. Setting mode 1 later ends the chat mode and hides the tiles
        // while the invitation dialog is still open.
        post("1101", "/mLive/setJoinNumMode", "rid=101&num=2");
        post("1101", "/mLive/invite", "toUid=" + UserInfoConfig.getInstance().id);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog invitation = ShadowDialog.getLatestDialog();
        post("1101", "/mLive/setJoinNumMode", "rid=101&num=1");
        until(() -> !shown(room, R.id.groupAnchors));
        // The accept button of the stale dialog is tapped after the chat ended, and the app
        // answers with a toast instead of a seat.
        tap(invitation.findViewById(R.id.btn_dialog_positive));
        until(() -> "邀请已失效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anInvitedAnchorRefusesThenAcceptsAPkWhoseBarFollowsGiftsResultPunishmentAndEnd() throws Exception {
        CalMainActivity main = HomeTest.mainScreen(true);
        String me = UserInfoConfig.getInstance().id;
        String rid = server.addRoom(me, "我的直播间");
        LiveBaseActivity stream = stream(new Intent(main, LiveCameraStreamActivity.class)
                .putExtra("anchor_rid", new HashMap<>(Collections.singletonMap("rid", rid))));
        until(() -> server.roomOnline(rid) == 1);
        // Anchor 1101 joins room 101 through a socket only, so it can invite and end the PK
        // without any screen.
        WebSocket other = socket("1101", "101");
        until(() -> server.roomOnline("101") == 1);

        post("1101", "/pk/invitePk", "rid=" + rid);
        until(() -> dialogTitle().equals("主播1邀请你PK"));
        // The negative button sends a refusal that the server records as toUid=1101&accept=0.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative));
        until(() -> server.last("/pk/dealInvite") != null);
        assertEquals("toUid=1101&accept=0", server.last("/pk/dealInvite").getBody().readUtf8());

        post("1101", "/pk/invitePk", "rid=" + rid);
        // The second invitation must show a fresh dialog, so the check also waits until that
        // dialog is showing.
        until(() -> dialogTitle().equals("主播1邀请你PK") && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
        until(() -> shown(stream, R.id.tv_pk_score));
        assertEquals("主播1", ((TextView) stream.findViewById(R.id.tv_pk_other)).getText().toString());

        server.pkGift(rid, "20001", 10);
        server.pkGift("101", "20002", 30);
        TextView score = stream.findViewById(R.id.tv_pk_score);
        // The anchor's own room comes first in the score: 10 given to this room and 30 to room 101
        // read "10 : 30".
        until(() -> "10 : 30".contentEquals(score.getText()));

        post("1101", "/pk/endPk", "");
        TextView result = stream.findViewById(R.id.tv_pk_result);
        // The first endPk call shows the result, here the loss since 10 is below 30, followed by
        // the punishment line that names the losing room.
        until(() -> "PK失败".contentEquals(result.getText()));
        until(() -> "我的直播间接受惩罚：表演才艺".contentEquals(((TextView) stream.findViewById(R.id.tv_pk_punish)).getText()));
        // The second endPk call closes the PK, and the score bar disappears.
        post("1101", "/pk/endPk", "");
        until(() -> !shown(stream, R.id.tv_pk_score));
        leave(other, "101", 0);
    }

    @Test
    public void theAnchorPicksAPlayingRoomForAPkAndTheWinnersMvpShowsAtTheResult() throws Exception {
        CalMainActivity main = HomeTest.mainScreen(true);
        String me = UserInfoConfig.getInstance().id;
        String rid = server.addRoom(me, "我的直播间");
        LiveBaseActivity stream = stream(new Intent(main, LiveCameraStreamActivity.class)
                .putExtra("anchor_rid", new HashMap<>(Collections.singletonMap("rid", rid))));
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        WebSocket other = socket("1101", "101", heard);
        // The list of rooms to challenge has a single row only while room 101 is online through
        // this socket.
        until(() -> server.roomOnline("101") == 1 && server.roomOnline(rid) == 1);

        tap(stream.findViewById(R.id.iv_live_menu));
        tap(popup().findViewById(R.id.tv_menu_pk));
        until(() -> fragment(stream, PkAnchorListFragment.TAG) != null && fragment(stream, PkAnchorListFragment.TAG).getView() != null);
        RecyclerView rooms = fragment(stream, PkAnchorListFragment.TAG).getView().findViewById(R.id.recycler_view);
        until(() -> rooms.getAdapter().getItemCount() == 1 && rooms.findViewHolderForAdapterPosition(0) != null);
        View row = rooms.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("主播1", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the row's playing-room area sends the invitation, closes the list and shows a
        // toast naming the invited anchor.
        tap(row.findViewById(R.id.ry_playing_room));
        until(() -> fragment(stream, PkAnchorListFragment.TAG) == null);
        assertEquals("已邀请主播1 PK", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Room 101's socket hears onInvitePk carrying the inviter's uid.
        until(() -> heard.stream().anyMatch(frame -> frame.contains("onInvitePk") && frame.contains("\"uid\":\"" + me + "\"")));

        post("1101", "/pk/dealInvite", "toUid=" + me + "&accept=1");
        until(() -> shown(stream, R.id.tv_pk_score));
        // The only gift of the PK goes to the anchor's room from a new user, so this room wins 20
        // to 0 and that user is the MVP.
        server.pkGift(rid, server.addUser("13800000002", "pw", "小八", 2), 20);
        post(me, "/pk/endPk", "");
        until(() -> "PK胜利".contentEquals(((TextView) stream.findViewById(R.id.tv_pk_result)).getText()));
        // The MVP's effect plays, then its nickname stays shown.
        TextView mvp = stream.findViewById(R.id.tvMvpNickname);
        // The nickname is checked only once it is both set and visible, after the MVP's effect has
        // played.
        until(() -> "小八".contentEquals(mvp.getText()) && mvp.isShown());
        post(me, "/pk/endPk", "");
        leave(other, "101", 0);
    }

    @Test
    public void aViewerInATypeThreePkGetsThePanelsPkTabAndItsGiftMovesBothRoomsScores() throws Exception {
        // PK type 3 changes what the viewer's gift panel offers: the PK gift is there and the
        // ordinary rose is absent.
        server.setPkType(3);
        server.addAnchor(102, "主播2", "杭州", 10, 998, true);
        LiveBaseActivity room = LiveRoomTest.openRoom(true);
        server.addCoins(UserInfoConfig.getInstance().id, 100);
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        WebSocket other = socket("1102", "102", heard);
        until(() -> server.roomOnline("101") == 1 && server.roomOnline("102") == 1);
        // Anchors 1101 and 1102 start the PK between rooms 101 and 102 by posts alone, while the
        // viewer watches room 101.
        post("1101", "/pk/invitePk", "rid=102");
        post("1102", "/pk/dealInvite", "toUid=1101&accept=1");
        until(() -> shown(room, R.id.tv_pk_score));

        tap(room.findViewById(R.id.playing_rl_gift));
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> LiveGiftTest.find(panel, "PK之剑") != null);
        assertTrue(LiveGiftTest.find(panel, "玫瑰") == null);
        LiveGiftTest.tap(panel, "PK之剑");
        tap(panel.findViewById(R.id.playing_gifts_bottom_btn_send));
        // One PK gift gives the viewer's room 10 and leaves room 102 at 0.
        until(() -> "10 : 0".contentEquals(((TextView) room.findViewById(R.id.tv_pk_score)).getText()));
        // Room 102 learns of the gift through an onPKGift frame whose toScore is 10, so both
        // rooms' scores move.
        until(() -> heard.stream().anyMatch(frame -> frame.contains("onPKGift") && frame.contains("\"toScore\":\"10\"")));
        leave(other, "102", 0);
    }

    @Test
    public void aViewerRecordsTheRoomRefusingAShortClipPreviewsUploadsAndSharesIt() throws Exception {
        LiveBaseActivity room = LiveRoomTest.openRoom(true);
        View screen = room.findViewById(R.id.flRecordScreen);
        openRecorder(room);
        TextView record = room.findViewById(R.id.tv_record);
        // The status counts the clips uploaded so far, starting from 0.
        assertEquals("已上传0个小视频", ((TextView) room.findViewById(R.id.tv_record_status)).getText().toString());

        // Two taps in a row, each one second apart because tap() advances the clock, make a clip
        // shorter than the 3-second minimum, and the app refuses it with a toast.
        tap(record);
        tap(record);
        until(() -> "录屏不能少于3秒".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        tap(record);
        // Five seconds idled plus the one second the stopping tap advances give the recorded
        // length of 00:06.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tap(record);
        assertEquals("00:06", ((TextView) room.findViewById(R.id.tv_record_time)).getText().toString());
        // Stopping swaps the record button for the preview.
        assertTrue(shown(room, R.id.record_preview) && !shown(room, R.id.tv_record));

        tap(room.findViewById(R.id.tv_record_upload));
        until(() -> room.findViewById(R.id.tv_share_record_title) != null);
        assertEquals("主播1直播间的精彩片段", ((TextView) room.findViewById(R.id.tv_share_record_title)).getText().toString());
        // The upload notice is a form body. It is parsed as the query of a placeholder URL to read
        // the videoUrl parameter, which is a file URI whose file must not be empty.
        String videoUrl = HttpUrl.get("http://x/?" + server.last("/videoRecord/uploadSuccess").getBody().readUtf8()).queryParameter("videoUrl");
        assertTrue(videoUrl, Files.readAllBytes(Paths.get(java.net.URI.create(videoUrl))).length > 0);

        tap(room.findViewById(R.id.tv_share_wechat));
        // Sharing to WeChat closes the record screen. The last ShareAction entry holds a web page
        // pointing to /h5/video?id=.
        until(() -> screen.getVisibility() == View.GONE);
        com.umeng.socialize.media.UMWeb shared = (com.umeng.socialize.media.UMWeb) com.umeng.socialize.ShareAction.shared()
                .get(com.umeng.socialize.ShareAction.shared().size() - 1).getMedia();
        assertTrue(shared.getUrl(), shared.getUrl().contains("/h5/video?id="));
        openRecorder(room);
        // Reopening the recorder shows the count raised to 1 by the upload.
        assertEquals("已上传1个小视频", ((TextView) room.findViewById(R.id.tv_record_status)).getText().toString());
    }

    /** The room's share sheet, its record entry: the button does nothing until the room's config is in, so it is tapped again. */
    private static void openRecorder(LiveBaseActivity room) {
        // The retry time sits in a one-element array because the lambda cannot reassign a local
        // variable. The share button is tapped again at most every 500 ms of
        // System.currentTimeMillis until the sheet shows its record entry.
        long[] again = {0};
        until(() -> {
            Dialog sheet = ShadowDialog.getLatestDialog();
            if (sheet != null && sheet.isShowing() && sheet.findViewById(R.id.tv_share_record) != null) {
                return sheet.findViewById(R.id.tv_share_record).isShown();
            }
            if (System.currentTimeMillis() > again[0]) {
                again[0] = System.currentTimeMillis() + 500;
                tap(room.findViewById(R.id.live_share));
            }
            return false;
        });
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_record));
        // The recorder is open once the record button is visible in the room.
        until(() -> room.findViewById(R.id.tv_record) != null && room.findViewById(R.id.tv_record).isShown());
    }

    /** The other client leaves; the room has told the app before the test ends. */
    private void leave(WebSocket socket, String rid, int online) {
        // Code 1000 is WebSocket's normal closure.
        socket.close(1000, null);
        until(() -> server.roomOnline(rid) == online);
        // One second of idle time lets the room's handling of the departure run before tearDown
        // closes the screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theAnchorsBeautyKeepsItsLevelsAndAppliesAFilterAndAnEffect() throws Exception {
        CalMainActivity main = HomeTest.mainScreen(true);
        String rid = server.addRoom(UserInfoConfig.getInstance().id, "我的直播间");
        Intent start = new Intent(main, LiveCameraStreamActivity.class)
                .putExtra("anchor_rid", new HashMap<>(Collections.singletonMap("rid", rid)));
        LiveCameraStreamActivity stream = stream(start);
        // The pusher records what the screens set on it, so levels, the filter and the motion
        // template can be read back from it.
        TXLivePusher pusher = pusher(stream);

        View beauty = openBeauty(stream);
        ((SeekBar) beauty.findViewById(R.id.seek_bar_white)).setProgress(5);
        ((SeekBar) beauty.findViewById(R.id.seek_bar_beauty)).setProgress(7);
        // The beauty slider's value goes to index 0 and the whitening slider's to index 1, so
        // whitening 5 and beauty 7 read as [7, 5].
        assertEquals(7, pusher.getBeautyLevels()[0]);
        assertEquals(5, pusher.getBeautyLevels()[1]);

        tap(beauty.findViewById(R.id.tv_menu_filter));
        RecyclerView filters = beauty.findViewById(R.id.rv_filter);
        until(() -> filters.findViewHolderForAdapterPosition(2) != null);
        tap(filters.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(pusher.getFilter() != null);

        tap(beauty.findViewById(R.id.tv_menu_effect));
        RecyclerView effects = beauty.findViewById(R.id.rv_effect);
        until(() -> effects.findViewHolderForAdapterPosition(1) != null);
        // The second effect in the list is the whiskers effect shown in the assertion.
        assertEquals("猫胡子", ((TextView) effects.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        tap(effects.findViewHolderForAdapterPosition(1).itemView);
        until(() -> pusher.getMotionTmpl() != null);
        // The effect is applied as a template file whose path the pusher holds, and the file
        // contains the effect's JSON.
        assertEquals("{\"effect\":\"猫胡子\"}", new String(Files.readAllBytes(Paths.get(pusher.getMotionTmpl())), StandardCharsets.UTF_8));

        // The next start applies and shows what was kept.
        closePopup();
        stream.finish();
        LiveCameraStreamActivity again = stream(start);
        assertEquals(5, pusher(again).getBeautyLevels()[1]);
        // The restored filter is checked by a known pixel value of its bitmap.
        assertEquals(0xFFD8F4FF, pusher(again).getFilter().getPixel(0, 0));
        View restored = openBeauty(again);
        assertEquals(5, ((SeekBar) restored.findViewById(R.id.seek_bar_white)).getProgress());
        assertEquals(7, ((SeekBar) restored.findViewById(R.id.seek_bar_beauty)).getProgress());
        closePopup();
    }

    /** Closes the popup shown last, as a tap outside it would. */
    private static void closePopup() {
        // Throws if no popup has been shown, since getLatestPopupWindow() would then return null.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        LoginTest.idle();
    }

    /**
     * Goes through the menu popup to the beauty popup and returns the beauty popup's content,
     * where the sliders and the filter and effect tabs live.
     */
    private static View openBeauty(LiveBaseActivity stream) {
        tap(stream.findViewById(R.id.iv_live_menu));
        tap(popup().findViewById(R.id.tv_menu_beauty));
        return popup();
    }

    /** The camera's pusher of the anchor's room, which the stand-in keeps what is set on. */
    private static TXLivePusher pusher(LiveCameraStreamActivity stream) throws Exception {
        Field field = LiveCameraStreamActivity.class.getDeclaredField("pusher");
        field.setAccessible(true);
        return (TXLivePusher) field.get(stream);
    }

    /**
     * Idles the looper first so that a pending dialog has been shown. Returns "" when there is no
     * dialog or no title view, so polling with equals() never meets null.
     */
    private static String dialogTitle() {
        LoginTest.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.tv_dialog_title);
        return title == null ? "" : title.getText().toString();
    }

    /**
     * For a client whose frames are never read, the list is a plain one that nobody checks.
     */
    private WebSocket socket(String uid, String rid) {
        return socket(uid, rid, new ArrayList<>());
    }

    /** A client in the room as that user, keeping the frames it hears. */
    private WebSocket socket(String uid, String rid, List<String> heard) {
        return new OkHttpClient().newWebSocket(new Request.Builder().url(String.format(Constants.PLAY_MESSAGE_URL,
                "ws", "127.0.0.1", HttpUrl.get(server.url("/")).port(), server.logIn(uid), uid, rid, "-1")).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                heard.add(text);
            }
        });
    }

    /**
     * False when the view is absent from the layout. isShown() also requires every ancestor to be
     * visible.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static View popup() {
        // Idles first so that a popup opened by the last tap has been created.
        LoginTest.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A call to the server as the user would make it from the app, which must succeed. */
    private String post(String uid, String path, String form) throws Exception {
        Request request = new Request.Builder().url(server.url(path)).header("Cookie", "PHPSESSID=" + server.logIn(uid))
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            // A reply without errno 0 fails the test, and the body becomes the failure message.
            assertTrue(body, body.contains("\"errno\":0"));
            return body;
        }
    }

    private static RecyclerView openGames(LiveBaseActivity room, View entry) {
        tap(entry);
        // The list dialog's view is created after the fragment is added, so the lookup waits for
        // both.
        until(() -> fragment(room, "GameListDialogFragment") != null
                && fragment(room, "GameListDialogFragment").getView() != null);
        RecyclerView list = fragment(room, "GameListDialogFragment").getView().findViewById(R.id.recycler_view);
        // Waiting for the third holder as well as the count of three ensures every row is bound
        // before unread() reads them.
        until(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    /** The names of the games shown with a red dot. */
    private static String unread(RecyclerView games) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games.getAdapter().getItemCount(); i++) {
            View item = games.findViewHolderForAdapterPosition(i).itemView;
            if (item.findViewById(R.id.iv_game_unread_dot).getVisibility() == View.VISIBLE) {
                names.add(((TextView) item.findViewById(R.id.tv_game_name)).getText().toString());
            }
        }
        return String.join(" ", names);
    }

    /** A tap, a while after the last: the room takes two quick taps for one. */
    static void tap(View view) {
        // Moving the clock on by one second keeps the room from treating this tap and the previous
        // one as a double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    static Fragment fragment(LiveBaseActivity room, String tag) {
        // Idles first so that pending fragment transactions have committed before the lookup by
        // tag.
        LoginTest.idle();
        return room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The pages of the half-screen web dialogs shown over the room. */
    static List<String> halfWebPages(LiveBaseActivity room) {
        List<String> urls = new ArrayList<>();
        for (Fragment each : room.getSupportFragmentManager().getFragments()) {
            if (each instanceof LiveHalfWebViewDialog && each.getView() instanceof WebView) {
                urls.add(shadowOf((WebView) each.getView()).getLastLoadedUrl());
            }
        }
        return urls;
    }
}
