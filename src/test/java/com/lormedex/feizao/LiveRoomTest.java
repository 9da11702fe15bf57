/*
 * Robolectric tests of a viewer in a live room, opened from the home list against the shared
 * StandInServer. This class also holds the static helpers other room tests call: openRoom, chat,
 * chatLine, chatLines, assertRoomLayout, onScreen, swipeUp and drag. setUp resets the server and
 * seeds anchors 101 to 105. Each activity passed through opened goes into the static ROOMS list,
 * and tearDown closes and clears it. secondClient puts another user in a room on a raw OkHttp
 * websocket whose text frames collect in otherFrames; tearDown cancels that socket. Tests drive
 * the room through clicks and frames the server pushes, then wait with until and idle.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.HomeTest.itemsOf;
import static com.lormedex.feizao.HomeTest.mainScreen;
import static com.lormedex.feizao.LoginTest.click;
import static com.lormedex.feizao.LoginTest.idle;
import static com.lormedex.feizao.LoginTest.started;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.Constants;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.live.activities.LivePlayerActivity;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The live room from the home tab: a viewer opens an anchor's room and takes part. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private StandInServer server;
    private WebSocket other;
    private final List<String> otherFrames = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
        // The loop seeds five live anchors, 101 to 105, named 主播1 to 主播5.
        for (int i = 1; i <= 5; i++) {
            server.addAnchor(100 + i, "主播" + i, "杭州", i * 10, 1000 - i, true);
        }
    }

    /** The rooms a test opened: they close after it, so their sockets take no part in the next test. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> ROOMS = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        if (other != null) {
            // cancel() drops the second client's socket at once, so it cannot deliver frames into
            // the next test.
            other.cancel();
        }
        for (org.robolectric.android.controller.ActivityController<?> room : ROOMS) {
            // Every recorded room is paused, stopped and destroyed, then the list is emptied so
            // the next test starts with none.
            room.pause().stop().destroy();
        }
        ROOMS.clear();
    }

    private static <T extends android.app.Activity> T opened(org.robolectric.android.controller.ActivityController<T> room) {
        // Records the controller for tearDown and returns the activity it built.
        ROOMS.add(room);
        return room.get();
    }

    /** From the home tab's first card (room 101) into its room, logged in or as a visitor. */
    static LivePlayerActivity openRoom(boolean login) {
        return openRoom(mainScreen(login));
    }

    static LivePlayerActivity openRoom(CalMainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The home list is left to fill through HomeTest.itemsOf before position 1 is asked for,
        // since findViewHolderForAdapterPosition returns null for an item not laid out.
        itemsOf(list, 6);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        LivePlayerActivity activity = opened(Robolectric.buildActivity(LivePlayerActivity.class, room).setup());
        TextView anchor = activity.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        // The anchor name in the header shows that the room's info has loaded before the room is
        // returned.
        until(() -> "主播1".contentEquals(anchor.getText()));
        return activity;
    }

    /** The lines the room's public chat shows. */
    static String chat(com.lormedex.feizao.live.activities.LiveBaseActivity room) {
        // The chat is looked up by its container id. String.valueOf of the list joins all lines,
        // so a contains() check spans the whole chat.
        return String.valueOf(chatLines(room.getSupportFragmentManager().findFragmentById(R.id.live_chat_fragment)));
    }

    /** The chat line holding the text, with its links. */
    static android.text.Spanned chatLine(com.lormedex.feizao.live.activities.LiveBaseActivity room, String text) {
        // Returns the first line containing the text anywhere, cast to Spanned so its links can be
        // read. Returns null when no line matches.
        for (CharSequence line : chatLines(room.getSupportFragmentManager().findFragmentById(R.id.live_chat_fragment))) {
            if (line.toString().contains(text)) {
                return (android.text.Spanned) line;
            }
        }
        return null;
    }

    /** The text of each line of the chat's list, as its item views show it (a panel open leaves the list no height). */
    static List<CharSequence> chatLines(androidx.fragment.app.Fragment chat) {
        // The chat fragment's root view is taken to be the RecyclerView itself.
        RecyclerView list = (RecyclerView) chat.getView();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<CharSequence> lines = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for every position instead of reading laid-out
            // children. Lines outside a zero-height list are read too, and each itemView is
            // expected to be a TextView.
            RecyclerView.ViewHolder item = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(item, i);
            lines.add(((TextView) item.itemView).getText());
        }
        return lines;
    }

    /** The second client's user. */
    private String otherUid = "9";

    /** A second user (uid 9) in room 101 on a socket of its own, keeping the frames it gets. */
    private void secondClient() {
        secondClient(false);
        // Two online users means the room's own viewer plus this second client.
        until(() -> server.roomOnline("101") == 2);
    }

    /** On the room's message socket, or its flower socket. */
    private void secondClient(boolean flowers) {
        secondClient(flowers, "101");
    }

    /** In that room. */
    private void secondClient(boolean flowers, String rid) {
        // The room info is fetched through the app's repository and awaited, and its first value
        // gives the socket hosts and ports.
        LiveRoomInfoBean room = AppDriver.await(LiveRepository.getInstance().fetchRoomInfo(rid, null)).values().get(0);
        // The flower socket uses flowerIp and flowerPort, and the message socket uses the target
        // domain and msgPort. The rest of the URL is filled as join does in LiveRoomPeopleTest.
        String url = String.format(Constants.PLAY_MESSAGE_URL, "ws", flowers ? room.flowerIp : room.getTargetDomain(),
                flowers ? room.flowerPort : room.msgPort, server.logIn(otherUid), otherUid, rid, "-1");
        // OkHttp delivers messages on its own thread while the test thread reads, which is why
        // otherFrames is a CopyOnWriteArrayList.
        other = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                otherFrames.add(text);
            }
        });
    }

    @Test
    public void aHomeCardOpensTheRoomWithItsAnchorOnlineCountChatAndTheViewersEntrance() {
        LivePlayerActivity room = openRoom(true);
        // The entrance line appearing in the chat shows the message socket is delivering.
        until(() -> chat(room).contains("来了"));
        assertEquals(1, server.roomOnline("101"));
        String socket = server.last("/live").getRequestUrl().toString();
        // The socket URL is checked for "PHPSESSID=xxx", which must not appear. The URL itself is
        // the failure message.
        assertFalse(socket, socket.contains("PHPSESSID=xxx"));
        assertEquals("1", ((TextView) room.findViewById(R.id.live_audience)).getText().toString());
        // The room layout check takes four bottom-row buttons in left-to-right order.
        assertRoomLayout(room, R.id.live_chat, R.id.playing_rl_gift, R.id.live_share, R.id.live_conversation_message);
        // The worded gift button opens the gift panel.
        click(room, R.id.playing_rl_gift);
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing() && panel.findViewById(R.id.user_balance).isShown());
        // The panel is dismissed and the looper idled, so the back presses below reach the room.
        panel.dismiss();
        idle();

        // The first back press only shows a toast and leaves the room open. The second finishes
        // it.
        room.onBackPressed();
        idle();
        assertEquals("再按一次退出直播间", ShadowToast.getTextOfLatestToast());
        assertFalse(room.isFinishing());
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    /** Where a view is on the screen. */
    static android.graphics.Rect onScreen(android.view.View view) {
        // getLocationOnScreen gives the top-left corner. Width and height then make the rest of
        // the rectangle.
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return new android.graphics.Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    /**
     * The room as a person finds it: the anchor's header (name, online count) along the top, the
     * chat under it, and these worded buttons from left to right in one row along the bottom, on
     * the screen and clear of the header and the chat.
     */
    static void assertRoomLayout(com.lormedex.feizao.live.activities.LiveBaseActivity room, int... buttons) {
        // The room shows its buttons on a delayed message: the clock runs while it waits.
        until(() -> {
            // Each poll moves the main looper 100 ms, so the delayed message that shows the
            // buttons can run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return room.findViewById(buttons[0]).isShown();
        });
        android.graphics.Rect screen = onScreen(room.findViewById(R.id.rootView));
        android.graphics.Rect header = onScreen(room.findViewById(R.id.view_title));
        android.graphics.Rect chat = onScreen(room.findViewById(R.id.live_chat_fragment));
        float dp = room.getResources().getDisplayMetrics().density;
        // The header must sit flush with the top of the room's root view.
        assertEquals(screen.top, header.top);
        assertTrue(header.contains(onScreen(room.findViewById(R.id.fragment_playing_other_anchor_tv_nickname))));
        assertTrue(header.contains(onScreen(room.findViewById(R.id.live_audience))));
        // The chat must start at or below the header's bottom and have some height. The two
        // rectangles form the failure message.
        assertTrue(header + " " + chat, chat.top >= header.bottom && chat.height() > 0);
        android.graphics.Rect last = null;
        for (int id : buttons) {
            TextView button = room.findViewById(id);
            android.graphics.Rect place = onScreen(button);
            String where = button.getText() + " " + place + " on " + screen;
            assertTrue(where, button.isShown() && button.getText().length() > 0 && button.getBackground() != null);
            // Each button must lie on screen, below the chat, and end within 60 dp of the screen
            // bottom. At density 3, for example, that is within 180 px.
            assertTrue(where, screen.contains(place) && place.top >= chat.bottom && place.bottom > screen.bottom - 60 * dp);
            if (last != null) {
                // A button must share the previous one's top and start at or right of its right
                // edge, so the buttons form a single left-to-right row.
                assertTrue(where, place.top == last.top && place.left >= last.right);
            }
            last = place;
        }
    }

    @Test
    public void aChatLineShowsForTheSenderAndAnotherViewerAndTheirsForTheSender() {
        LivePlayerActivity room = openRoom(true);
        secondClient();
        // The chat button opens the input row at the bottom, in the bottom row's place, under the chat.
        assertRoomLayout(room, R.id.live_chat);
        // Opening the input hides the chat button. The input row must then end at the root's
        // bottom with the chat wholly above it.
        click(room, R.id.live_chat);
        android.graphics.Rect input = onScreen(room.findViewById(R.id.groupChat));
        assertTrue(room.findViewById(R.id.playing_et_msg_content).isShown() && !room.findViewById(R.id.live_chat).isShown());
        assertEquals(onScreen(room.findViewById(R.id.rootView)).bottom, input.bottom);
        assertTrue(onScreen(room.findViewById(R.id.live_chat_fragment)).bottom <= input.top);
        assertEquals("发送", ((TextView) room.findViewById(R.id.playing_btn_send_msg)).getText().toString());
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("大家好");
        click(room, R.id.playing_btn_send_msg);
        until(() -> chat(room).contains("大家好"));
        // The other viewer has to get an onSendMsg frame carrying the text, and not only the
        // sender's own chat.
        until(() -> otherFrames.stream().anyMatch(f -> f.contains("onSendMsg") && f.contains("大家好")));

        // A raw sendMsg command from the second socket has to show up in the room's chat.
        other.send("{\"cmd\":\"sendMsg\",\"type\":\"0\",\"msg\":\"欢迎\",\"private\":\"0\"}");
        until(() -> chat(room).contains("欢迎"));
    }

    @Test
    public void aReplyFromAUsersCardGoesToThemAndShowsWhomItAnswers() {
        LivePlayerActivity room = openRoom(true);
        // Replaces the default uid 9 with a named user, so the chat line starts with 小九.
        otherUid = server.addUser("13800000009", "pw", "小九", 1);
        secondClient();
        other.send("{\"cmd\":\"sendMsg\",\"type\":\"0\",\"msg\":\"欢迎\",\"private\":\"0\"}");
        until(() -> chat(room).contains("小九：欢迎"));
        android.text.Spanned line = chatLine(room, "小九：欢迎");
        // The line's first link is the name, and tapping it opens the user's card.
        line.getSpans(0, line.length(), android.text.style.ClickableSpan.class)[0].onClick(room.getWindow().getDecorView());
        // The wait needs a dialog that has the @TA button, which tells the card apart from other
        // dialogs.
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_at_ta) != null);
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog(), R.id.tv_at_ta);

        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("你好呀");
        click(room, R.id.playing_btn_send_msg);
        // The outgoing frame has to carry the addressee's uid as toUid, and the local line has to
        // show whom it answers.
        until(() -> otherFrames.stream().anyMatch(f -> f.contains("\"toUid\":\"" + otherUid + "\"") && f.contains("你好呀")));
        until(() -> chat(room).contains("对 小九 说：你好呀"));
    }

    @Test
    public void aUserWithoutAMobileIsAskedToBindOneBeforeChatting() {
        // bindMobile makes the server require a bound phone before the user can chat.
        server.setConfig("bindMobile", true);
        LoginActivity login = LoginTest.openLoginPage();
        LoginTest.accept();
        // Logging in through WeChat yields a user with no bound phone.
        click(login, R.id.login_ll_by_weixin);
        until(() -> started(login, CalMainActivity.class));
        LivePlayerActivity room = openRoom(Robolectric.buildActivity(CalMainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get());
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("你好");
        click(room, R.id.playing_btn_send_msg);
        android.app.Dialog gate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.need_bind_phone), LoginTest.text(gate, R.id.tv_dialog_message));
        click(gate, R.id.btn_dialog_positive);
        // The bind page is started for a result with a URL ending in /h5/user/bindMobile. The
        // typed text stays in the input.
        assertTrue(shadowOf(room).getNextStartedActivityForResult().intent
                .getStringExtra(com.lormedex.feizao.common.jsbridge.IntentExtrasKt.EXTRA_URL).endsWith("/h5/user/bindMobile"));
        assertEquals("你好", ((EditText) room.findViewById(R.id.playing_et_msg_content)).getText().toString());
    }

    /** A straight drag upwards. */
    static void swipeUp(android.app.Activity room) {
        // The finger moves straight up from y 440 to y 100 at x 100, in five points.
        drag(room.getWindow().getDecorView(), new float[][]{{100, 440}, {100, 380}, {100, 360}, {100, 200}, {100, 100}});
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    static void drag(android.view.View target, float[][] points) {
        for (int i = 0; i < points.length; i++) {
            // The first point is ACTION_DOWN, the last is ACTION_UP and any between are
            // ACTION_MOVE. With a single point only DOWN is sent.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            // Event times go up by 20 ms per point, and the down time stays 0 for the whole
            // gesture.
            target.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 20, action, points[i][0], points[i][1], 0));
        }
    }

    /** The room sockets opened so far. */
    private long sockets() {
        // Each room socket opening is one recorded request whose path starts with /live.
        return server.requests().stream().filter(r -> r.getPath().startsWith("/live")).count();
    }

    /** Ten seconds of an idle room, its sockets' events coming as they do. */
    private static void idleTenSeconds() {
        for (int i = 0; i < 10; i++) {
            // Each step moves the looper one second and then sleeps 100 ms of real time, so socket
            // threads can post their events between steps.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt turns into an AssertionError, which fails the test instead of being
                // lost.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void swipesOpenTheNextPlayingRoomsOnASteadySocketAndAChatLinkTheRoomLeft() {
        // Anchor 106 is not live, so swiping must never land on its room.
        server.addAnchor(106, "不在播", "杭州", 1, 1, false);
        LivePlayerActivity room = openRoom(true);
        until(() -> server.roomOnline("101") == 1);
        TextView anchor = room.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        swipeUp(room);
        until(() -> "主播2".contentEquals(anchor.getText()));
        // After each swipe, the new room must count one viewer and the room left must count zero.
        until(() -> server.roomOnline("102") == 1 && server.roomOnline("101") == 0);
        swipeUp(room);
        until(() -> "主播3".contentEquals(anchor.getText()));
        until(() -> server.roomOnline("103") == 1 && server.roomOnline("102") == 0);
        // The extra info is asked for each room entered, not again for one left.
        List<okhttp3.mockwebserver.RecordedRequest> sent = server.requests();
        // This finds the first slide request. No later getExtraInfo request may name rid=101 in
        // its path or body, and the body is cloned so reading it leaves the recorded buffer
        // intact.
        int slid = sent.indexOf(sent.stream().filter(r -> r.getPath().startsWith("/room/slideUpOrDown")).findFirst().get());
        assertFalse(sent.subList(slid, sent.size()).stream().anyMatch(r -> r.getPath().startsWith("/roomV5/getExtraInfo")
                && (r.getPath() + r.getBody().clone().readUtf8()).contains("rid=101")));
        long opened = sockets();
        // Ten idle seconds must open no new sockets, and the viewer must still count once in room
        // 103.
        idleTenSeconds();
        assertEquals(opened, sockets());
        assertEquals(1, server.roomOnline("103"));

        // A system message with jumpType 1 and jumpUrl "101" carries a link. Tapping it finishes
        // this room and starts room 101.
        server.roomFrame("103", "onSysMessage", "{\"msg\":\"主播1还在播，回去看看\",\"jumpType\":1,\"jumpUrl\":\"101\"}");
        until(() -> chat(room).contains("主播1还在播"));
        android.text.Spanned link = chatLine(room, "主播1还在播");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        link.getSpans(0, link.length(), android.text.style.ClickableSpan.class)[0].onClick(room.getWindow().getDecorView());
        assertTrue(room.isFinishing());
        LivePlayerActivity next = opened(Robolectric.buildActivity(LivePlayerActivity.class, shadowOf(room).getNextStartedActivity()).setup());
        TextView nextAnchor = next.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        until(() -> "主播1".contentEquals(nextAnchor.getText()));
    }

    @Test
    public void aHighLevelUsersEntranceShowsItsBannerAndALevelUpItsLine() {
        LivePlayerActivity room = openRoom(true);
        otherUid = server.addUser("13800000009", "pw", "小九", 1);
        // 12000 coins give 小九 a level high enough to get the entrance banner.
        server.addCoins(otherUid, 12000);
        secondClient();
        android.view.View banner = room.findViewById(R.id.item_user_entry_layout);
        TextView entry = banner.findViewById(R.id.item_user_entry_text);
        until(() -> {
            // Each poll moves the looper 200 ms, so the banner's timed show can run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return banner.getVisibility() == android.view.View.VISIBLE && entry.getText().toString().startsWith("小九");
        });

        // A level-up frame for 小九 at level 13 must add its line to the chat.
        server.roomFrame("101", "onUserLevelIncrease", "{\"uid\":\"" + otherUid + "\",\"nickname\":\"小九\",\"level\":13}");
        until(() -> chat(room).contains("小九 升到了13级"));
    }

    @Test
    public void aNetworkLossHoldsChatBackUntilTheNetworkReturnsAndTheRoomReloads() {
        LivePlayerActivity room = openRoom(true);
        until(() -> server.roomOnline("101") == 1);
        android.net.ConnectivityManager network = room.getSystemService(android.net.ConnectivityManager.class);
        // Clearing the active network and sending the connectivity broadcast tells the room the
        // network is gone.
        shadowOf(network).setActiveNetworkInfo(null);
        room.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> chat(room).contains("网络不给力"));
        EditText input = room.findViewById(R.id.playing_et_msg_content);
        input.setText("在吗");
        click(room, R.id.playing_btn_send_msg);
        // The send is refused with a toast, and the typed text stays in the input for later.
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        assertEquals("在吗", input.getText().toString());

        // The getExtraInfo requests are counted before the network returns. A higher count
        // afterwards shows the room reloaded.
        long extra = server.requests().stream().filter(r -> r.getPath().startsWith("/roomV5/getExtraInfo")).count();
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        room.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> server.requests().stream().filter(r -> r.getPath().startsWith("/roomV5/getExtraInfo")).count() > extra);
        // The same input is sent again, unchanged, and now reaches the chat.
        click(room, R.id.playing_btn_send_msg);
        until(() -> chat(room).contains("在吗"));
    }

    @Test
    public void aVisitorWhoChatsIsSentToLogin() {
        LivePlayerActivity room = openRoom(false);
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("你好");
        click(room, R.id.playing_btn_send_msg);
        idle();
        // A visitor's send opens the login page instead of posting.
        assertTrue(started(room, LoginActivity.class));
    }

    @Test
    public void aTapOnTheScreenSendsAFlowerWithItsHeartAndAnotherViewersFlowerShowsToo() {
        LivePlayerActivity room = openRoom(true);
        secondClient(true);
        com.lormedex.feizao.ui.FavorLayout hearts = room.findViewById(R.id.favorLayout);
        until(() -> server.requests().stream().filter(r -> r.getPath().startsWith("/live")).count() == 3);
        idle();
        java.util.concurrent.atomic.AtomicInteger shown = new java.util.concurrent.atomic.AtomicInteger();
        // Counts each heart view added to the FavorLayout. The tap must add one, and the second
        // client's sendFlower frame a second.
        hearts.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(android.view.View parent, android.view.View child) {
                shown.incrementAndGet();
            }

            @Override
            public void onChildViewRemoved(android.view.View parent, android.view.View child) {
            }
        });
        click(room, R.id.swipebacklayout);
        assertEquals(1, shown.get());
        // The tap also has to reach the other viewer as an onSendFlower frame.
        until(() -> otherFrames.stream().anyMatch(f -> f.contains("onSendFlower")));

        other.send("{\"cmd\":\"sendFlower\"}");
        until(() -> shown.get() == 2);
    }

    @Test
    public void followingTheAnchorFromItsCardAndSharingTheRoomShowTheirLines() {
        LivePlayerActivity room = openRoom(true);
        click(room, R.id.live_anchor_info_layout1);
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The follow button's tag is set once the anchor's data has loaded, so the loop below
        // reads a finished card.
        until(() -> card.findViewById(R.id.btn_follow).getTag() != null);
        // Follow, @TA and private message: worded buttons side by side on the card.
        android.graphics.Rect last = null;
        for (String word : new String[]{"+关注", "@TA", "私信"}) {
            // Buttons are found by their words through LiveGiftTest.find, then each must have a
            // background, a width and a place right of the previous one in the same row.
            android.view.View button = LiveGiftTest.find(card.getWindow().getDecorView(), word);
            assertTrue(word, button != null);
            android.graphics.Rect place = onScreen(button);
            assertTrue(word + place, button.getBackground() != null && place.width() > 0
                    && (last == null || place.top == last.top && place.left >= last.right));
            last = place;
        }
        click(card, R.id.btn_follow);
        until(() -> chat(room).contains("关注了主播"));

        click(room, R.id.live_share);
        idle();
        // The share dialog is found by its fragment tag, and its WeChat button posts the share
        // line.
        androidx.fragment.app.DialogFragment share = (androidx.fragment.app.DialogFragment)
                room.getSupportFragmentManager().findFragmentByTag("SocialShareDialog");
        share.getDialog().findViewById(R.id.tv_share_wechat).performClick();
        until(() -> chat(room).contains("分享了这个直播"));
    }

    /** As after a rotation: the room is made again from its saved state, with its chat. */
    @Test
    public void aRecreatedRoomShowsItsChatAgain() {
        LivePlayerActivity room = openRoom(true);
        android.os.Bundle state = new android.os.Bundle();
        // Saves the room's state the way the system would before a recreation.
        new android.app.Instrumentation().callActivityOnSaveInstanceState(room, state);
        // The old room is removed from ROOMS and closed here, so tearDown does not close it a
        // second time.
        ROOMS.remove(ROOMS.size() - 1).pause().stop().destroy();
        // The same intent is rebuilt with setup(state), which passes the saved bundle to the new
        // activity.
        LivePlayerActivity again = opened(Robolectric.buildActivity(LivePlayerActivity.class, room.getIntent()).setup(state));
        until(() -> {
            // Each poll moves the looper 500 ms until the welcome line is back in the chat.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return chat(again).contains("欢迎来到主播1的直播间");
        });
    }

    @Test
    public void systemMessagesHoldScreenNoticesAndTheOnlineCountComeFromTheSocket() {
        LivePlayerActivity room = openRoom(true);
        until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return chat(room).contains("欢迎来到主播1的直播间");
        });
        server.roomFrame("101", "onSystemMsg", "{\"msg\":\"系统公告：文明观看\",\"type\":\"0\"}");
        until(() -> chat(room).contains("系统公告：文明观看"));

        secondClient();
        // With the second client in, the header count must read 2 from the socket.
        until(() -> "2".contentEquals(((TextView) room.findViewById(R.id.live_audience)).getText()));
        until(() -> chat(room).contains("来了"));

        // endTime is in seconds, 60 s from now, so the notice is still live when it arrives.
        long end = System.currentTimeMillis() / 1000 + 60;
        server.roomFrame("101", "onHoldScreen", "{\"msg\":\"霸屏啦\",\"rid\":\"102\",\"endTime\":" + end + "}");
        android.widget.FrameLayout notices = room.findViewById(R.id.flNoticeCon);
        // The notice container holds exactly one notice, and its text starts with the frame's
        // message.
        until(() -> notices.getChildCount() == 1);
        assertTrue(((TextView) notices.getChildAt(0)).getText().toString().startsWith("霸屏啦"));
    }

    @Test
    public void aBarrageAsksForARechargeWithoutCoinsFliesAcrossWithThemAndStopsWhenTheRoomTurnsItOff() {
        LivePlayerActivity room = openRoom(true);
        EditText input = room.findViewById(R.id.playing_et_msg_content);
        // This switches the input to barrage mode before the first send.
        click(room, R.id.input_type_button);
        input.setText("弹幕来了");
        click(room, R.id.playing_btn_send_msg);
        String lack = room.getString(R.string.live_blance_lack_tip_for_danmu);
        // With no coins, sending a barrage shows an alert whose message is the balance-lack tip.
        until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && lack.equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // After 100 coins are added, the same text must fly across in either of the two lanes.
        server.addCoins(com.gj.basemodule.model.UserInfoConfig.getInstance().id, 100);
        input.setText("弹幕来了");
        click(room, R.id.playing_btn_send_msg);
        com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel a = room.findViewById(R.id.danA);
        com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel b = room.findViewById(R.id.danB);
        // The lane's text stays once it has flown across.
        until(() -> ((TextView) a.getChildAt(0)).getText().toString().contains("弹幕来了")
                || ((TextView) b.getChildAt(0)).getText().toString().contains("弹幕来了"));

        // With the room's barrage turned off on the server, the next send gets the closed-barrage
        // toast.
        server.setBarrage("101", false);
        input.setText("弹幕来了");
        click(room, R.id.playing_btn_send_msg);
        until(() -> "本直播间已关闭弹幕".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDroppedSocketReconnectsAndStays() {
        LivePlayerActivity room = openRoom(true);
        until(() -> server.roomOnline("101") == 1);
        idleTenSeconds();
        // A socket open a while is dropped, then the new one again within 3 s of its opening, on
        // a network that answers the close of a socket the room replaces late.
        server.answerClosesAfter(java.time.Duration.ofMillis(500));
        for (int drop = 0; drop < 2; drop++) {
            // Each round records the socket count, drops the room's socket, then waits for a newer
            // socket and one online viewer.
            long sockets = sockets();
            server.dropRoom("101");
            // The room tries again two seconds after the close reaches it, whenever that is.
            until(() -> {
                // Each poll moves the looper one second, so the room's reconnect delay can run
                // out.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                return sockets() > sockets && server.roomOnline("101") == 1;
            });
        }
        assertTrue(chat(room).contains("来了"));
        // After the two drops, the socket count must stay flat over ten more idle seconds.
        idleTenSeconds();
        long reconnected = sockets();
        idleTenSeconds();
        assertEquals(reconnected, sockets());
        assertEquals(1, server.roomOnline("101"));

        // A second viewer confirms that messages still flow both ways on the reconnected socket.
        secondClient();
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("还在吗");
        click(room, R.id.playing_btn_send_msg);
        until(() -> chat(room).contains("还在吗"));
        until(() -> otherFrames.stream().anyMatch(f -> f.contains("onSendMsg") && f.contains("还在吗")));
    }

    @Test
    public void aNoticesRoomOpensFromTheNoticeAndARoomThatIsGoneSaysSo() {
        LivePlayerActivity room = openRoom(true);
        // endTime is in seconds, 60 s ahead, so the notice is still valid when tapped.
        long end = System.currentTimeMillis() / 1000 + 60;
        server.roomFrame("101", "onHoldScreen", "{\"msg\":\"来102看看\",\"rid\":\"102\",\"endTime\":" + end + "}");
        android.widget.FrameLayout notices = room.findViewById(R.id.flNoticeCon);
        until(() -> notices.getChildCount() == 1);
        // A tap within half a second of the last one is taken as a double tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        notices.getChildAt(0).performClick();
        idle();
        // The notice's tap closes this room and starts room 102, which is built and checked by its
        // anchor name.
        assertTrue(room.isFinishing());
        Intent next = shadowOf(room).getNextStartedActivity();
        LivePlayerActivity second = opened(Robolectric.buildActivity(LivePlayerActivity.class, next).setup());
        TextView anchor = second.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        until(() -> "主播2".contentEquals(anchor.getText()));

        // The second notice names room 999, which no anchor has. Opening it must show the
        // room-missing toast.
        server.roomFrame("102", "onHoldScreen", "{\"msg\":\"来看看\",\"rid\":\"999\",\"endTime\":" + end + "}");
        android.widget.FrameLayout secondNotices = second.findViewById(R.id.flNoticeCon);
        until(() -> secondNotices.getChildCount() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        secondNotices.getChildAt(0).performClick();
        idle();
        opened(Robolectric.buildActivity(LivePlayerActivity.class, shadowOf(second).getNextStartedActivity()).setup());
        until(() -> "直播间不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBroadcastTakesACardAndTheRoomShowsTheCardsLeftAndAnotherRoomsBroadcast() {
        // The logged-in user 10001 starts with two broadcast cards, and the second client's user
        // with one.
        server.setBroadcastCards("10001", 2);
        server.setBroadcastCards(otherUid, 1);
        LivePlayerActivity room = openRoom(true);
        assertEquals("10001", com.gj.basemodule.model.UserInfoConfig.getInstance().id);
        TextView cards = room.findViewById(R.id.tv_broadcast_card_count);
        until(() -> "2".contentEquals(cards.getText()));
        // Another user's broadcast from another room flies across this one and leaves my cards.
        secondClient(false, "102");
        until(() -> server.roomOnline("102") == 1);
        other.send("{\"cmd\":\"sendBroadcast\",\"msg\":\"别处的广播\"}");
        com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel a = room.findViewById(R.id.broadcastDanmuA);
        com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel b = room.findViewById(R.id.broadcastDanmuB);
        until(() -> ((TextView) a.getChildAt(0)).getText().toString().contains("别处的广播")
                || ((TextView) b.getChildAt(0)).getText().toString().contains("别处的广播"));
        // Another user's broadcast must leave this user's card count at 2.
        assertEquals("2", cards.getText().toString());

        // The card icon puts the input in broadcast mode. Sending then asks for confirmation
        // through a dialog with the card wording.
        click(room, R.id.iv_broadcast_card);
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("全站广播");
        click(room, R.id.playing_btn_send_msg);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.screenText(confirm.getWindow().getDecorView())
                .contains(room.getString(R.string.sure_to_send_booadcast_by_card)));
        click(confirm, R.id.btn_dialog_negative);
        // After the confirmation dialog's negative button, the test expects the card count to fall
        // from 2 to 1.
        until(() -> "1".contentEquals(cards.getText()));
    }

    /** The logged-in user's (10001) room "我的直播间" opened as its anchor (LiveStartTest starts one from the app). */
    private org.robolectric.android.controller.ActivityController<com.lormedex.feizao.live.activities.LiveCameraStreamActivity> anchorsRoom(String rid) {
        CalMainActivity main = mainScreen(true);
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("rid", rid);
        // The params map carries the room id and a local rtmp push URL under "anchor_rid".
        params.put("pushUrl", "rtmp://127.0.0.1/push/" + rid);
        Intent start = new Intent(main, com.lormedex.feizao.live.activities.LiveCameraStreamActivity.class)
                .putExtra("anchor_rid", params);
        org.robolectric.android.controller.ActivityController<com.lormedex.feizao.live.activities.LiveCameraStreamActivity> controller =
                Robolectric.buildActivity(com.lormedex.feizao.live.activities.LiveCameraStreamActivity.class, start).setup();
        TextView name = controller.get().findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        // The room's name in the header and one online user show that the anchor's room is ready.
        until(() -> "我的直播间".contentEquals(name.getText()));
        until(() -> server.roomOnline(rid) == 1);
        return controller;
    }

    @Test
    public void theAnchorsMenuEditsTheNoticeWithItsLengthSavesItAndSharesTheRoom() {
        String rid = server.addRoom("10001", "我的直播间");
        // anchorsRoom does not register the controller, so wrapping it in opened puts it in ROOMS
        // for tearDown.
        com.lormedex.feizao.live.activities.LiveCameraStreamActivity anchor = opened(anchorsRoom(rid));
        click(anchor, R.id.iv_live_menu);
        android.view.View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_menu_notice).performClick();
        idle();
        android.app.Dialog editor = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.etContent)).setText("今晚八点PK");
        // The counter shows the text length over the limit: 今晚八点PK is 6 characters, so it reads
        // 6/800.
        assertEquals("6/800", LoginTest.text(editor, R.id.tvNumber));
        click(editor, R.id.btnConfirm);
        until(() -> chat(anchor).contains("公告：今晚八点PK"));
        // Confirming posts the notice line in the chat and stores the announcement on the server.
        assertEquals("今晚八点PK", server.roomAnnouncement(rid));

        click(anchor, R.id.iv_live_menu);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_menu_share).performClick();
        idle();
        assertTrue(anchor.getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null);
    }

    @Test
    public void aViewerLeavingLowersTheRoomsCount() {
        LivePlayerActivity room = openRoom(true);
        secondClient();
        TextView count = room.findViewById(R.id.live_audience);
        until(() -> "2".contentEquals(count.getText()));
        // Close code 1000 is a normal websocket closure. The header count must fall from 2 to 1.
        other.close(1000, null);
        until(() -> "1".contentEquals(count.getText()));
    }
}
