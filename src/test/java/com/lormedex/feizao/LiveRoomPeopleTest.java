/*
 * Robolectric tests of other users as the viewer sees them in a live room, checked against the
 * shared StandInServer. setUp clears the message bus listeners, resets the server and seeds anchor
 * 101 and the user bob. openRoom opens the room from the home list and keeps its controller in
 * room, so tearDown can close it. join puts other users on the room socket as real
 * LiveSocketClient connections, which tearDown releases. card taps bob's name in a chat line to
 * open his user card, and manage builds on card to drive the admin popup and its confirmation;
 * every wait goes through LoginTest's until and idle so server answers and socket frames land
 * before the asserts.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.click;
import static com.lormedex.feizao.LoginTest.idle;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.activities.LivePlayerActivity;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.standin.StandInServer;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.SocketClient;
import com.lormedex.feizao.websocket.live.LiveMessageHandler;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/** The room's people: a user's card from the chat, and managing users from it. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPeopleTest {

    /**
     * RID is the room id the tests join and query. ANCHOR is the uid the tests act as when playing
     * the room's anchor, and also the medal id sent to /fans/setMedal.
     */
    private static final String RID = "101";
    private static final String ANCHOR = "1101";

    private StandInServer server;
    /**
     * Holds the uid that addUser returns. Tests use it for login cookies, socket joins, server
     * queries and intent extras.
     */
    private String bob;
    /**
     * Every client that join opens goes in here, so tearDown can release it even when the test
     * fails partway through.
     */
    private final List<SocketClient> clients = new ArrayList<>();
    /**
     * Only openRoom sets this. The anchor's own room in theAnchorSetsAndUnsetsAnAdminFromTheCard
     * is a separate controller that the test closes itself.
     */
    private org.robolectric.android.controller.ActivityController<LivePlayerActivity> room;

    @Before
    public void setUp() {
        // Rooms other tests left open (never destroyed) stop hearing the room socket's frames.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(
                tv.guojiang.core.message.MessageBus.getInstance(), "listeners")).clear();
        // The server is a process-wide singleton, so reset has to drop whatever earlier tests left
        // before anything is seeded.
        server = StandInServer.get();
        server.reset();
        server.addAnchor(101, "主播1", "杭州", 10, 999, true);
        // The password "pw" and the phone number only matter to the server. The tests go on
        // through bob's uid.
        bob = server.addUser("13800000007", "pw", "小明", 1);
    }

    @After
    public void tearDown() {
        // @After runs after failures too, so sockets opened by a test that broke midway are still
        // released here.
        for (SocketClient client : clients) {
            client.release();
        }
        // The room closes its sockets and stops listening, so it takes no part in the next test
        // (its base class then trips over its own released handler).
        if (room != null) {
            // Only a NullPointerException is swallowed. Any other failure while closing the room
            // still fails the test.
            try {
                room.pause().stop().destroy();
            } catch (NullPointerException released) {
                // the room's own teardown is done by then
            }
        }
    }

    /** The room of the home tab's first card, as LiveRoomTest opens it, kept to be closed after the test. */
    private LivePlayerActivity openRoom() {
        // mainScreen(true) gives a logged-in home screen, so UserInfoConfig holds the viewer's id
        // once the room is open.
        com.lormedex.feizao.activities.CalMainActivity main = HomeTest.mainScreen(true);
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.recycler_view);
        // The list is first given time to load through HomeTest.itemsOf. RecyclerView's
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        HomeTest.itemsOf(list, 6);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The room is built from the intent the card click started. setup() takes the activity
        // through create, start and resume.
        room = org.robolectric.Robolectric.buildActivity(LivePlayerActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        TextView anchor = room.get().findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        // The anchor's name in the header is the sign that the room's info has loaded. Later steps
        // rely on that.
        until(() -> "主播1".contentEquals(anchor.getText()));
        return room.get();
    }

    @Test
    public void aChatNameOpensTheUsersCardWhichFollowsAndAtsThem() {
        LivePlayerActivity room = openRoom();
        String me = UserInfoConfig.getInstance().id;
        // bob's client posts a public chat line. card() needs such a line so it has a name link to
        // tap.
        join(bob).sendChatMessage("0", "大家好", false);
        Dialog card = card(room);
        TextView nickname = card.findViewById(R.id.tv_nickname);
        // The private-message button turns on only once the card's user data is in. Reading the
        // nickname or the follower count earlier could see empty text.
        until(() -> card.findViewById(R.id.tv_private_msg).isEnabled());
        assertTrue(nickname.getText().toString().startsWith("小明"));
        // Neither user follows the other yet, so the card starts at zero followers.
        assertEquals("0", ((TextView) card.findViewById(R.id.tv_followers_count)).getText().toString());

        click(card, R.id.btn_follow);
        // Both the server side of the follow and the card's count are waited for. The count goes 0
        // → 1 only after the follow is answered.
        until(() -> server.follows(me, bob));
        until(() -> "1".contentEquals(((TextView) card.findViewById(R.id.tv_followers_count)).getText()));

        // @TA dismisses the card and points the chat input at 小明 through its hint.
        click(card, R.id.tv_at_ta);
        assertFalse(card.isShowing());
        assertEquals("对 小明 说：", ((EditText) room.findViewById(R.id.playing_et_msg_content)).getHint().toString());
    }

    @Test
    public void theCardShowsTheUsersMedalsAndGiftWallAndOpensTheirHomeAndReportPages() throws Exception {
        // Two different gifts are given, so the gift wall below is expected to hold exactly 2
        // entries.
        server.giveGift(bob, "玫瑰", 3);
        server.giveGift(bob, "城堡", 1);
        LivePlayerActivity room = openRoom();
        // 小明 wears the anchor's fans medal.
        server.addFan(RID, bob, 100);
        // The medal is worn by a plain HTTP call made as bob, with the PHPSESSID cookie that
        // server.logIn returns. close() releases the response body.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url("/fans/setMedal?medalId=" + ANCHOR + "&adorn=1"))
                .header("Cookie", "PHPSESSID=" + server.logIn(bob)).build()).execute().close();
        // The chat line is sent after the medal is set.
        join(bob).sendChatMessage("0", "大家好", false);
        Dialog card = card(room);
        androidx.recyclerview.widget.RecyclerView gifts = card.findViewById(R.id.recyclerview_gift_wall);
        // The adapter is set once the card's data arrives, so the wait checks for null before
        // counting.
        until(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 2);
        androidx.recyclerview.widget.RecyclerView medals = card.findViewById(R.id.recyclerview_medals_wall);
        assertEquals(2, medals.getAdapter().getItemCount());
        // Beside the nickname: the level badge and the fans medal.
        TextView nickname = card.findViewById(R.id.tv_nickname);
        // A span count of 2 means both the level badge and the medal are drawn as ImageSpans on
        // the nickname.
        until(() -> ((Spanned) nickname.getText()).getSpans(0, nickname.length(), android.text.style.ImageSpan.class).length == 2);
        assertEquals(View.GONE, card.findViewById(R.id.tv_no_medals_wall).getVisibility());

        // The home page is started by an implicit action carrying bob's uid as the "uid" extra.
        click(card, R.id.tv_user_home);
        android.content.Intent home = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(com.lormedex.feizao.android.util.LoginNavigator.ACTION_USER_INFO, home.getAction());
        assertEquals(bob, home.getStringExtra("uid"));

        // A new card is opened from the chat for the report tap. The URL assert passes the URL
        // itself as its failure message.
        click(card(room), R.id.iv_report);
        android.content.Intent report = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        assertTrue(report.getStringExtra("extra_url"), report.getStringExtra("extra_url").endsWith("/h5/report?type=1&id=" + bob));

        // The anchor's card: 1200 coins given in the room, 800 more to the next level.
        server.addRoomScore(RID, bob, 1200);
        // The anchor card's "800 more" text comes from the 1200 room score added just above.
        click(room, R.id.live_anchor_info_layout1);
        until(() -> "距离升级还需800".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_experience_to_upgrade)).getText()));
    }

    @Test
    public void anAdminBansUnbansAndKicksAUserTheRoomSeesItAndABannedUserCannotChat() {
        // banTime is in seconds. 3 * 3600 = 10800 s, which the ban menu and its confirmation show
        // as three hours.
        server.setConfig("banTime", 3 * 3600);
        LivePlayerActivity room = openRoom();
        String me = UserInfoConfig.getInstance().id;
        // The viewer has to be counted online before the anchor's socket joins and grants admin.
        until(() -> server.roomOnline(RID) == 1);
        // The anchor's client makes the viewer an admin over the socket. The chat notice confirms
        // that the room got it, so the card's manage icon will be available.
        join(ANCHOR).setAdmin(me, true);
        until(() -> chat(room).contains("管理员"));
        // bobs is kept because bob must chat again after he is unbanned.
        LiveSocketClient bobs = join(bob);
        bobs.sendChatMessage("0", "大家好", false);

        // The menu and its confirmation say the configured hours.
        assertEquals("禁言3小时\n禁言3小时", manage(room, R.id.dialog_tv_banned));
        until(() -> chat(room).contains("禁言"));

        // The same menu item is used again, and this time the test expects the unban notice in the
        // chat.
        manage(room, R.id.dialog_tv_banned);
        until(() -> chat(room).contains("解除了禁言"));
        bobs.sendChatMessage("0", "又能说话了", false);
        // bob's new line reaching the chat shows the unban took effect on the server.
        until(() -> chat(room).contains("又能说话了"));

        // Before the kick, three clients are online: the viewer, the anchor's client and bob.
        // After it the count must fall to 2.
        manage(room, R.id.dialog_tv_ti);
        until(() -> server.roomOnline(RID) == 2);
        until(() -> chat(room).contains("踢"));
    }

    @Test
    public void theAnchorSetsAndUnsetsAnAdminFromTheCard() {
        com.lormedex.feizao.activities.CalMainActivity main = HomeTest.mainScreen(true);
        // The room is created for the logged-in user, so that user opens it below as its anchor.
        String rid = server.addRoom(UserInfoConfig.getInstance().id, "我的直播间");
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("rid", rid);
        // The anchor's room opens straight from an intent whose "anchor_rid" extra is a map
        // holding the rid.
        org.robolectric.android.controller.ActivityController<com.lormedex.feizao.live.activities.LiveCameraStreamActivity> own =
                org.robolectric.Robolectric.buildActivity(com.lormedex.feizao.live.activities.LiveCameraStreamActivity.class,
                        new android.content.Intent(main, com.lormedex.feizao.live.activities.LiveCameraStreamActivity.class).putExtra("anchor_rid", params)).setup();
        com.lormedex.feizao.live.activities.LiveCameraStreamActivity room = own.get();
        until(() -> server.roomOnline(rid) == 1);
        // bob joins this room rather than RID, so the anchor has a chat line to tap.
        join(bob, rid).sendChatMessage("0", "大家好", false);

        Dialog card = card(room);
        // On a card opened by the anchor, the tv_user_home view holds the admin toggle and not a
        // home link.
        TextView admin = card.findViewById(R.id.tv_user_home);
        assertEquals("设为管理", admin.getText().toString());
        admin.performClick();
        until(() -> chat(room).contains("被主播设为管理员"));

        // A new card is opened to see the toggle's label flip after the server's change.
        TextView again = card(room).findViewById(R.id.tv_user_home);
        assertEquals("取消管理", again.getText().toString());
        again.performClick();
        until(() -> chat(room).contains("被主播取消了管理员"));
        // This controller is not in room, so tearDown would not close it. It is closed here, with
        // the same NullPointerException guard.
        try {
            own.pause().stop().destroy();
        } catch (NullPointerException released) {
            // as in tearDown
        }
    }

    @Test
    public void theOnlineCountOpensTheAudienceByScoreWithTopThreeMarksFramesAndBadgesAndATapOpensTheCard() {
        // carol gets a second user with her own phone number.
        String carol = server.addUser("13800000009", "pw", "小红", 2);
        // Scores 500 and 100 put bob first and carol second in the audience list. Only bob gets
        // the avatar frame and a guard entry.
        server.addRoomScore(RID, bob, 500);
        server.addRoomScore(RID, carol, 100);
        server.wearFrame(bob);
        server.addGuard(ANCHOR, bob, 2);
        LivePlayerActivity room = openRoom();
        // Once joined, the online count is 4: the viewer, carol, bob and the anchor's client.
        join(carol);
        join(bob);
        // carol is made an admin so her row can carry an admin badge. The chat notice at the next
        // line confirms it reached the room.
        join(ANCHOR).setAdmin(carol, true);
        until(() -> server.roomOnline(RID) == 4 && chat(room).contains("管理员"));
        click(room, R.id.live_audience);
        androidx.recyclerview.widget.RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // All four online users must be listed before rows are looked up. idle() then lets the
        // rows lay out.
        until(() -> list.getAdapter().getItemCount() == 4);
        idle();
        // Only the two scored users have known names. The other two rows, the viewer and the
        // anchor's client, are checked for marks and badges only.
        String[] names = {"小明", "小红"};
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (i < 2) {
                assertEquals(names[i], ((TextView) row.findViewById(R.id.tvNickname)).getText().toString());
            }
            // The online-number mark shows on rows 0 and 1 only. The avatar frame shows on row 0
            // only, matching wearFrame(bob).
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ivOnlineNoIc).getVisibility());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_avatar_box).getVisibility());
            // Each a level badge; 小明 a guard's, 小红 an admin's.
            Spanned badges = (Spanned) ((TextView) row.findViewById(R.id.tvBadges)).getText();
            // The first two rows carry two badges, a level badge plus bob's guard or carol's admin
            // badge. The others carry only a level badge.
            assertEquals(i < 2 ? 2 : 1, badges.getSpans(0, badges.length(), android.text.style.ImageSpan.class).length);
        }
        // Tapping bob's row opens the same user card that the chat name opens.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Dialog card = ShadowDialog.getLatestDialog();
        until(() -> card.findViewById(R.id.tv_private_msg).isEnabled());
        assertTrue(((TextView) card.findViewById(R.id.tv_nickname)).getText().toString().startsWith("小明"));
    }

    /** Closed before its list came: the late answer is dropped with the dialog. */
    @Test
    public void theAudienceClosedBeforeItsListCameDropsTheLateAnswer() {
        // The online-users answer is held back by one second, so the dialog can be cancelled while
        // the request is still open.
        server.delay("/room/getOnlineUsers", java.time.Duration.ofSeconds(1));
        LivePlayerActivity room = openRoom();
        click(room, R.id.live_audience);
        // The request must have reached the server before the cancel, or nothing would be in
        // flight to answer late.
        until(() -> server.last("/room/getOnlineUsers") != null);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        long cancelled = System.currentTimeMillis();
        // crashesDuring gathers any throwable raised while until waits 1.5 s past the cancel. That
        // is longer than the 1 s delay, so the late answer arrives inside the window.
        java.util.List<Throwable> crashes = LoginTest.crashesDuring(() -> until(() -> System.currentTimeMillis() > cancelled + 1500));
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void theRankShowsTheRoomsGiversByScoreInPagesAndTheFansRankMyPlace() {
        // This makes 12 givers, 送礼1 to 送礼12, with phones 13800000111 to 13800000122 and scores i *
        // 10. So 送礼12 tops with 120 and 送礼1 is last with 10.
        for (int i = 1; i <= 12; i++) {
            server.addRoomScore(RID, server.addUser("138000001" + (10 + i), "pw", "送礼" + i, 1), i * 10);
        }
        // With bob's fan score at 300 and the viewer's at 100, the viewer ranks 2 on the fans
        // rank.
        server.addFan(RID, bob, 300);
        LivePlayerActivity room = openRoom();
        server.addFan(RID, UserInfoConfig.getInstance().id, 100);
        until(() -> server.roomOnline(RID) == 1);
        click(room, R.id.playing_ranking_layout_show);
        // The rank page is built from the intent the room started, since Robolectric does not
        // launch it.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        com.lormedex.feizao.live.activities.LiveRankActivity rank = org.robolectric.Robolectric
                .buildActivity(com.lormedex.feizao.live.activities.LiveRankActivity.class, next).setup().get();
        androidx.recyclerview.widget.RecyclerView list = rank.findViewById(R.id.recyclerView);
        // The first page shows 10 of the 12 givers. The rest come only on load-more.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        idle();
        assertEquals("送礼12", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRankNickname)).getText().toString());
        assertEquals("贡献 120", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRankScore)).getText().toString());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) rank.findViewById(R.id.refreshLayout)).autoLoadmore();
        until(() -> list.getAdapter().getItemCount() == 12);

        // The tab bar is reached by position under the content view: child 0, then its child 0.
        // Its child 1 is tapped to switch to the fans rank.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) rank.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        bar.getChildAt(1).performClick();
        idle();
        TextView mine = rank.findViewById(R.id.tvMyFansRank);
        // The test waits for the rank text to hold a 2 before checking its exact wording.
        until(() -> mine.getText().toString().contains("2"));
        assertEquals("我的排名：2", mine.getText().toString());
        assertTrue(((TextView) rank.findViewById(R.id.tvMyFansMedal)).getText().toString().contains("2"));
    }

    @Test
    public void anEmptyRankSaysNobodyIsOnItYetAndIsNoErrorToRetry() {
        LivePlayerActivity room = openRoom();
        until(() -> server.roomOnline(RID) == 1);
        click(room, R.id.playing_ranking_layout_show);
        android.app.Activity rank = org.robolectric.Robolectric.buildActivity(com.lormedex.feizao.live.activities.LiveRankActivity.class,
                org.robolectric.Shadows.shadowOf(room).getNextStartedActivity()).setup().get();
        TextView empty = rank.findViewById(R.id.tvEmpty);
        // The empty text shows only after the server answers with no givers.
        until(() -> rank.getString(R.string.rank_no_data).contentEquals(empty.getText()));
        idle();
        // View.performClick returns false when no click listener ran. So tapping the empty text
        // does not start a retry.
        assertFalse(empty.performClick());
    }

    @Test
    public void privateMessageFromTheCardIsRefusedUntilFollowingThenOpensTheConversationWhichClearsTheBadge() {
        // Logging out first keeps the tap from opening the conversation before the follow. It also
        // stops earlier messages from counting toward the badge.
        io.rong.imlib.RongIMClient.getInstance().logout();
        LivePlayerActivity room = openRoom();
        // A private message from bob is put into the local store, so the room's unread badge reads
        // 1.
        io.rong.imlib.RongIMClient.getInstance().insertIncomingMessage(io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                bob, bob, new io.rong.imlib.model.Message.ReceivedStatus(0), io.rong.message.TextMessage.obtain("在吗"), System.currentTimeMillis(), null);
        TextView unread = room.findViewById(R.id.live_conversation_message_unread);
        until(() -> "1".contentEquals(unread.getText()));
        assertEquals(View.VISIBLE, unread.getVisibility());
        join(bob).sendChatMessage("0", "大家好", false);
        Dialog card = card(room);
        until(() -> card.findViewById(R.id.tv_private_msg).isEnabled());
        click(card, R.id.tv_private_msg);
        EditText input = room.findViewById(R.id.playing_et_msg_content);
        // Without a follow, the refusal is written into the chat input and no activity starts.
        until(() -> "关注TA后才能私信".contentEquals(input.getText()));
        assertEquals(null, org.robolectric.Shadows.shadowOf(room).getNextStartedActivity());

        // The follow is made on the server alone. A new card reads it when it opens.
        server.follow(UserInfoConfig.getInstance().id, bob);
        Dialog again = card(room);
        until(() -> again.findViewById(R.id.tv_private_msg).isEnabled());
        click(again, R.id.tv_private_msg);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it to build the conversation.
        until(() -> org.robolectric.Shadows.shadowOf(room).peekNextStartedActivity() != null);
        com.lormedex.feizao.message.MessageListActivity chat = org.robolectric.Robolectric.buildActivity(
                com.lormedex.feizao.message.MessageListActivity.class, org.robolectric.Shadows.shadowOf(room).getNextStartedActivity()).setup().get();
        assertEquals("小明", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        until(() -> AppDriver.screenText(chat.getWindow().getDecorView()).contains("在吗"));
        // Opening the conversation reads the message, so the room's unread badge must hide.
        until(() -> unread.getVisibility() == View.GONE);
    }

    @Test
    public void aFanWearsAndTakesOffTheAnchorsMedalFromTheChatPanel() {
        LivePlayerActivity room = openRoom();
        // The viewer becomes a fan after the room opens. The medal panel therefore reads the fan
        // state when it is opened, not at room start.
        server.addFan(RID, UserInfoConfig.getInstance().id, 150);
        until(() -> server.roomOnline(RID) == 1);
        click(room, R.id.live_chat);
        android.view.ViewGroup medals = room.findViewById(R.id.panel_fans_medal);
        // The panel lists one medal, for the one anchor the viewer is a fan of.
        until(() -> medals.getChildCount() == 1);
        TextView medal = (TextView) medals.getChildAt(0);
        assertEquals("主播1的粉丝", medal.getText().toString());

        // Wearing the medal hides the medal hint and marks the medal selected. A second tap takes
        // it off and restores both.
        medal.performClick();
        until(() -> "佩戴成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, room.findViewById(R.id.tv_medal_msg).getVisibility());
        assertTrue(medals.getChildAt(0).isSelected());

        medals.getChildAt(0).performClick();
        until(() -> "已取下".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_medal_msg).getVisibility());
        assertFalse(medals.getChildAt(0).isSelected());
    }

    @Test
    public void theGuardStripShowsTheAnchorsGuardsANewGuardJoinsItAndItOpensTheGuardPage() {
        // bob guards the anchor at level 1 before the room opens, so the strip starts with one
        // entry and its arrow showing.
        server.addGuard(ANCHOR, bob, 1);
        LivePlayerActivity room = openRoom();
        android.widget.AdapterView<?> strip = room.findViewById(R.id.guard_listview);
        until(() -> strip.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, room.findViewById(R.id.guard_arrow).getVisibility());

        String carol = server.addUser("13800000009", "pw", "小红", 2);
        until(() -> server.roomOnline(RID) == 1);
        // carol's guard is added once the viewer is online, so the strip has to learn of it after
        // it loaded.
        server.addGuard(ANCHOR, carol, 2);
        until(() -> strip.getAdapter().getCount() == 2);
        // The new guard is expected at index 0 of the strip's adapter.
        assertEquals(carol, ((com.lormedex.feizao.live.model.http.LiveAnchorGuard) strip.getAdapter().getItem(0)).uid);

        click(room, R.id.guard_arrow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFansClubsGiftMakesTheViewerAFanWithItsDialog() {
        LivePlayerActivity room = openRoom();
        // Ten coins are enough for the fans-club gift. The balance is checked at the end.
        server.addCoins(UserInfoConfig.getInstance().id, 10);
        until(() -> server.roomOnline(RID) == 1);
        click(room, R.id.live_chat);
        click(room, R.id.playing_rl_gift);
        Dialog gifts = ShadowDialog.getLatestDialog();
        click(gifts, R.id.btn_gift_fans_goto);
        // The club's dialog is a new one, so the wait compares it against the gift panel.
        until(() -> ShadowDialog.getLatestDialog() != gifts && ShadowDialog.getLatestDialog().isShowing());
        String shown = AppDriver.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("主播1的粉丝") && shown.contains("粉丝勋章已放进勋章墙中"));
        // Joining spends coins: 10 before, 9 after.
        assertEquals(9, server.coins(UserInfoConfig.getInstance().id));

        // A fan now: today's fans gift (one a club) shows on opening the backpack tab once it has
        // loaded; till then the tab opens without it, and the viewer switches tabs again.
        Dialog medal = ShadowDialog.getLatestDialog();
        // In a dialog of its own: the panel's backpack page names the gift too.
        until(() -> {
            // Switching to the general tab and back re-opens the backpack tab. The loop keeps
            // doing so until a dialog other than the medal dialog shows the fans-club gift.
            click(gifts, R.id.gift_switch_general);
            click(gifts, R.id.gift_switch_guard);
            return ShadowDialog.getLatestDialog() != medal && ShadowDialog.getLatestDialog().isShowing() && AppDriver.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("粉丝团礼物");
        });
        // The gift's quantity text reads x1.
        assertTrue(AppDriver.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("x1"));
    }

    @Test
    public void aViewerTheAnchorBansIsToldAndTheirChatIsRefused() {
        server.setConfig("banTime", 3 * 3600);
        LivePlayerActivity room = openRoom();
        until(() -> server.roomOnline(RID) == 1);
        // The anchor's client bans the viewer. The ban notice dialog states the configured three
        // hours.
        join(ANCHOR).banUser(UserInfoConfig.getInstance().id);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("被管理员禁言3小时"));

        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("我还能说话吗");
        click(room, R.id.playing_btn_send_msg);
        until(() -> "你已被禁言".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The refused line never reaches the chat.
        assertFalse(chat(room).contains("我还能说话吗"));

        // The ban ends after three hours on the server's clock.
        server.passTime(java.time.Duration.ofMinutes(179));
        // The toast record is reset so the next wait sees a new refusal and not the earlier one.
        org.robolectric.shadows.ShadowToast.reset();
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("还是不行吗");
        click(room, R.id.playing_btn_send_msg);
        until(() -> "你已被禁言".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // One more minute makes 180 minutes, which equals banTime, so the next line goes through.
        server.passTime(java.time.Duration.ofMinutes(1));
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("三小时过去了");
        click(room, R.id.playing_btn_send_msg);
        until(() -> chat(room).contains("三小时过去了"));
    }

    @Test
    public void aViewerTheAnchorKicksIsToldAndLeavesTheRoom() {
        LivePlayerActivity room = openRoom();
        until(() -> server.roomOnline(RID) == 1);
        // The kick comes over the anchor's socket, which stays open for the count at the end.
        join(ANCHOR).kickUser(UserInfoConfig.getInstance().id);
        until(() -> chat(room).contains("踢出了直播间"));
        // Its socket closed, the room tries again, is refused and stays out.
        until(() -> {
            // Each poll moves the main looper one second, so the room's reconnect timers run and
            // its refused attempt gets its toast.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return "你已被踢出直播间".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        });
        assertTrue(chat(room).contains("你已被踢出直播间"));
        // The /live socket requests are counted after the refusal, then ten seconds pass. An
        // unchanged count means the room made no further connection.
        long sockets = server.requests().stream().filter(r -> r.getPath().startsWith("/live")).count();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        LoginTest.idle();
        assertEquals(sockets, server.requests().stream().filter(r -> r.getPath().startsWith("/live")).count());
        // Only the anchor's client is still in the room.
        assertEquals(1, server.roomOnline(RID));
    }

    @Test
    public void theHotRankFollowsItsSocketFrameAndATapAsksTheServer() {
        // A second anchor, 102, is seeded, and the test waits for the room to be online before the
        // frame is sent.
        server.addAnchor(102, "主播2", "杭州", 10, 998, true);
        LivePlayerActivity room = openRoom();
        TextView hot = room.findViewById(R.id.hot_rank_now_rank);
        until(() -> server.roomOnline(RID) == 1);
        // An onNewHotRank frame with rank "3" must make the hot-rank view visible showing 3.
        server.roomFrame(RID, "onNewHotRank", "{\"rank\":\"3\"}");
        until(() -> "3".contentEquals(hot.getText()));
        assertEquals(View.VISIBLE, hot.getVisibility());
        // The tap asks the server for the rank. The test then expects the view to read 1.
        click(room, R.id.hot_rank_now_rank);
        until(() -> "1".contentEquals(hot.getText()));
    }

    /** Taps 小明's name on the chat, the card's manage icon, the action, and confirms it; returns the action's and the confirmation's words. */
    private String manage(LivePlayerActivity room, int action) {
        Dialog card = card(room);
        // The manage icon is found on the card, and the test waits for it to be enabled.
        View manager = card.findViewById(R.id.iv_tl_mananger);
        until(manager::isEnabled);
        assertEquals(View.VISIBLE, manager.getVisibility());
        manager.performClick();
        idle();
        // The admin menu is a PopupWindow, found through the application's shadow as the latest
        // one shown.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView item = menu.getContentView().findViewById(action);
        String said = item.getText() + "\n";
        item.performClick();
        idle();
        // The confirmation dialog's message is appended after the item text, then the positive
        // button confirms the action.
        said += ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText();
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_positive);
        return said;
    }

    /** Waits for a chat line of 小明's and taps his name on it; returns the card it opens. */
    private static Dialog card(com.lormedex.feizao.live.activities.LiveBaseActivity room) {
        until(() -> line(room, "小明") != null);
        Spanned line = (Spanned) line(room, "小明");
        // The dialog shown before the tap is kept, so the wait ends only on a newer dialog and not
        // on an earlier card still recorded.
        Dialog before = ShadowDialog.getLatestDialog();
        // The first ClickableSpan of the line is the name link, and it is fired with the room's
        // decor view.
        line.getSpans(0, line.length(), ClickableSpan.class)[0].onClick(room.getWindow().getDecorView());
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static CharSequence line(com.lormedex.feizao.live.activities.LiveBaseActivity room, String text) {
        // line() returns the first chat line that starts with the text and carries at least one
        // ClickableSpan, or null if there is none. Lines that only mention the name further in are
        // skipped.
        for (CharSequence line : LiveRoomTest.chatLines(chatFragment(room))) {
            if (line.toString().startsWith(text) && ((Spanned) line).getSpans(0, line.length(), ClickableSpan.class).length > 0) {
                return line;
            }
        }
        return null;
    }

    private static String chat(com.lormedex.feizao.live.activities.LiveBaseActivity room) {
        // The list's toString joins every line, so contains() checks across the whole chat at
        // once.
        return LiveRoomTest.chatLines(chatFragment(room)).toString();
    }

    private static LiveChatFragment chatFragment(com.lormedex.feizao.live.activities.LiveBaseActivity room) {
        // The first LiveChatFragment among the room's fragments is used. If there is none, an
        // AssertionError fails the test.
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveChatFragment) {
                return (LiveChatFragment) fragment;
            }
        }
        throw new AssertionError("no chat");
    }

    /** Another user's client on the room socket. */
    private LiveSocketClient join(String uid) {
        return join(uid, RID);
    }

    private LiveSocketClient join(String uid, String rid) {
        // The open and close callbacks do nothing. The client is used only to send, and
        // isConnected is read to know when it is ready.
        LiveSocketClient client = new SocketClient.Builder(new LiveMessageHandler(new LiveWebSocketListener() {
            @Override
            public void onSocketOpen() {
            }

            @Override
            public void onSocketClose(int code, String msg, int stopFlag) {
            }
        })).build();
        // The socket goes to the same local port as the server's HTTP URL.
        int port = HttpUrl.get(server.url("/")).port();
        client.connect(String.format(Constants.PLAY_MESSAGE_URL, "ws", "127.0.0.1", port, server.logIn(uid), uid, rid, "-1"));
        // The client is recorded before the connect wait, so tearDown releases it even if it never
        // connects.
        clients.add(client);
        until(client::isConnected);
        return client;
    }
}
