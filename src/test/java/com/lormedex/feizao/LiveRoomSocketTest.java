package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.ResultBean;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.standin.StandInServer;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.SocketClient;
import com.lormedex.feizao.websocket.live.LiveMessageHandler;
import com.lormedex.feizao.websocket.live.LiveSocketCallback;
import com.lormedex.feizao.websocket.live.LiveSocketHandler;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tv.guojiang.core.message.Message;
import tv.guojiang.core.message.MessageListener;
import tv.guojiang.core.message.MessageManager;
import tv.guojiang.core.network.exception.ApiException;

/**
 * The room socket between clients in one room, as the room's pieces use it: the room info gives
 * the address, each client connects with its session, and the server relays what one sends.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomSocketTest {

    private static final String[] TYPES = {"onInitRoom", "onLogin", "onLogout", "onRefreshOnlineNum", "onSendMsg",
            "onSendBarrage", "onNewBulletBarrage", "onUserAttention", "onUserShare", "onSystemMsg"};

    private StandInServer server;
    private String rid;
    private LiveRoomInfoBean room;
    private final List<Message> messages = new ArrayList<>();
    private final MessageListener recorder = new MessageListener() {
        @Override
        public void onMessage(Message message) {
            messages.add(message);
        }
    };
    private final List<SocketClient> clients = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
        server.addUser("13800000005", "pw", "主播小五", 2);
        rid = server.addRoom("5", "主播小五");
        room = AppDriver.await(LiveRepository.getInstance().fetchRoomInfo(rid, null)).values().get(0);
        MessageManager.getInstance().register(TYPES, recorder);
    }

    @After
    public void tearDown() {
        MessageManager.getInstance().unregister(TYPES, recorder);
        for (SocketClient client : clients) {
            client.release();
        }
    }

    @Test
    public void chatFromOneClientShowsForBothAndEntrancesCountOnline() {
        LiveSocketClient alice = join("7");
        LiveSocketClient bob = join("8");
        waitFor(() -> server.roomOnline(rid) == 2);
        waitFor(() -> count("onLogin") == 3);
        waitFor(() -> last("onRefreshOnlineNum").content.contains("\"num\":2"));

        alice.sendChatMessage("0", "大家好", false);
        waitFor(() -> count("onSendMsg") == 2);
        OnSendMsgBean chat = ((ResultBean<OnSendMsgBean>) last("onSendMsg").result).data;
        assertEquals("7", chat.fromUid);
        assertEquals("大家好", chat.msg);

        bob.release();
        waitFor(() -> count("onLogout") == 1);
        waitFor(() -> server.roomOnline(rid) == 1);
    }

    @Test
    public void visitorMayNotChat() {
        LiveSocketClient visitor = join(null);
        waitFor(() -> count("onInitRoom") == 1);
        visitor.sendChatMessage("0", "hi", false);
        waitFor(() -> count("onSendMsg") == 1);
        assertEquals("-100", ((ResultBean<?>) last("onSendMsg").result).errno);
    }

    @Test
    public void barrageAsksForBalanceAndObeysTheRoomSwitch() {
        LiveSocketClient alice = join("7");
        waitFor(() -> count("onInitRoom") == 1);

        alice.sendBarrage("0", "弹幕");
        waitFor(() -> count("onSendBarrage") == 1);
        assertEquals("101", ((ResultBean<?>) last("onSendBarrage").result).errno);

        server.addCoins("7", 10);
        alice.sendBarrage("0", "弹幕");
        waitFor(() -> count("onNewBulletBarrage") == 1);
        assertTrue(last("onNewBulletBarrage").content.contains("弹幕"));

        server.setBarrage(rid, false);
        alice.sendBarrage("0", "弹幕");
        waitFor(() -> count("onSendBarrage") == 3);
        assertEquals("140", ((ResultBean<?>) last("onSendBarrage").result).errno);
    }

    @Test
    public void followShareAndServerFramesReachTheRoom() {
        LiveSocketClient alice = join("7");
        waitFor(() -> count("onInitRoom") == 1);
        alice.sendFollowState(LiveSocketClient.FOLLOWED);
        alice.sendMessage(LiveSocketClient.MSG_SHARE);
        server.roomFrame(rid, "onSystemMsg", "{\"msg\":\"系统公告\",\"type\":\"0\"}");
        waitFor(() -> count("onUserAttention") == 1 && count("onUserShare") == 1 && count("onSystemMsg") == 1);
        assertTrue(last("onSystemMsg").content.contains("系统公告"));
    }

    @Test
    public void flowerReachesTheOtherClient() {
        int[] flowers = new int[2];
        flowerSocket("7", () -> flowers[0]++);
        LiveSocketClient bob = flowerSocket("8", () -> flowers[1]++);
        waitFor(() -> clients.stream().allMatch(SocketClient::isConnected));
        bob.sendFlower();
        waitFor(() -> flowers[0] == 1);
        assertEquals(0, flowers[1]);
    }

    @Test
    public void droppedSocketConnectsAgain() {
        join("7");
        waitFor(() -> server.roomOnline(rid) == 1);
        server.dropRoom(rid);
        waitFor(() -> server.roomOnline(rid) == 0);
        waitFor(() -> server.roomOnline(rid) == 1);
    }

    @Test
    public void homeAnchorsRoomOpensAndSwipeGoesToTheNextPlayingRoom() {
        server.addAnchor(7001, "小七", "杭州", 10, 5, true);
        server.addAnchor(7002, "不在播", "杭州", 10, 5, false);
        LiveRoomInfoBean home = AppDriver.await(LiveRepository.getInstance().fetchRoomInfo("7001", null)).values().get(0);
        assertEquals("小七", home.moderator.nickName);

        assertEquals("7001", AppDriver.await(LiveRepository.getInstance().fetchSlideRoom(rid, false)).values().get(0).rid);
        assertEquals(rid, AppDriver.await(LiveRepository.getInstance().fetchSlideRoom("7001", false)).values().get(0).rid);
    }

    @Test
    public void missingRoomIsAnError() {
        List<Throwable> errors = AppDriver.await(LiveRepository.getInstance().fetchRoomInfo("9999", null)).errors();
        assertEquals("直播间不存在", errors.get(0).getMessage());
        assertEquals(200, ((ApiException) errors.get(0)).getCode());
    }

    private LiveSocketClient join(String uid) {
        LiveSocketClient client = new SocketClient.Builder(new LiveMessageHandler(new LiveWebSocketListener() {
            @Override
            public void onSocketOpen() {
            }

            @Override
            public void onSocketClose(int code, String msg, int stopFlag) {
            }
        })).build();
        client.connect(url(room.getTargetDomain(), room.msgPort, uid));
        clients.add(client);
        return client;
    }

    private LiveSocketClient flowerSocket(String uid, Runnable onFlower) {
        LiveSocketClient client = new SocketClient.Builder(new LiveSocketHandler(new LiveSocketCallback() {
            @Override
            public void onSocketOpen() {
            }

            @Override
            public void onMessage(String code, String messageText, String method, String resId) {
            }

            @Override
            public void onSocketClose(int code, String errorMsg, int retryCount) {
            }

            @Override
            public void onSendFlower() {
                onFlower.run();
            }
        })).build();
        client.connect(url(room.flowerIp, room.flowerPort, uid));
        clients.add(client);
        return client;
    }

    private String url(String host, int port, String uid) {
        String sid = uid == null ? "xxx" : server.logIn(uid);
        return String.format(Constants.PLAY_MESSAGE_URL, host, port, sid, uid == null ? "-1" : uid, rid, "-1");
    }

    private long count(String type) {
        return messages.stream().filter(m -> m.type.equals(type)).count();
    }

    private Message last(String type) {
        Message found = null;
        for (Message message : messages) {
            if (message.type.equals(type)) {
                found = message;
            }
        }
        return found;
    }

    /** Runs the main thread, its clock too, until the condition holds, for at most ten seconds. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
