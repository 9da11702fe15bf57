package com.lormedex.feizao.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * The push websocket at {@code /push?sid=&uid=}. A client whose session ({@code sid}) is logged
 * in as {@code uid} stays connected and gets what is pushed to that user; any other gets an
 * errno -100 frame and the connection is closed. A {@code {"cmd":"ping"}} frame is answered with
 * the same command and errno 0.
 */
final class PushSocket {

    static final int NORMAL_CLOSURE = 1000;
    static final int GOING_AWAY = 1001;

    private final StandInServer server;
    /** The open connection of each user. */
    private final Map<String, WebSocket> sockets = Collections.synchronizedMap(new HashMap<>());
    /** The frames each user's clients sent, oldest first. */
    private final Map<String, List<String>> received = Collections.synchronizedMap(new HashMap<>());

    PushSocket(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/push", this::open);
    }

    private MockResponse open(Call call) {
        String uid = call.param("uid");
        String sid = call.param("sid");
        boolean loggedIn = uid != null && sid != null && uid.equals(server.sessions.get(sid));
        return call.answer(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (!loggedIn) {
                    webSocket.send(frame(-100, "请先登录", null));
                    webSocket.close(NORMAL_CLOSURE, "session expired");
                    return;
                }
                WebSocket old = sockets.put(uid, webSocket);
                if (old != null) {
                    old.close(NORMAL_CLOSURE, "replaced");
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.computeIfAbsent(uid, key -> Collections.synchronizedList(new ArrayList<>())).add(text);
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                if (json.has("cmd") && "ping".equals(json.get("cmd").getAsString())) {
                    webSocket.send(frame(0, "", "ping"));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(uid, webSocket);
                webSocket.close(NORMAL_CLOSURE, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(uid, webSocket);
            }
        }));
    }

    /** Sends a frame to the user's open connection; false when the user has none. */
    boolean push(String uid, String json) {
        WebSocket socket = sockets.get(uid);
        return socket != null && socket.send(json);
    }

    /** Closes the user's connection as a server going away does. */
    void drop(String uid) {
        WebSocket socket = sockets.remove(uid);
        if (socket != null) {
            socket.close(GOING_AWAY, "going away");
        }
    }

    boolean connected(String uid) {
        return sockets.containsKey(uid);
    }

    List<String> received(String uid) {
        List<String> frames = received.get(uid);
        if (frames == null) {
            return new ArrayList<>();
        }
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    /** Closes every connection and forgets what was received. */
    void clear() {
        synchronized (sockets) {
            for (WebSocket socket : sockets.values()) {
                socket.close(NORMAL_CLOSURE, "reset");
            }
            sockets.clear();
        }
        received.clear();
    }

    private static String frame(int errno, String msg, String cmd) {
        JsonObject frame = new JsonObject();
        frame.addProperty("errno", errno);
        frame.addProperty("msg", msg);
        if (cmd != null) {
            frame.addProperty("cmd", cmd);
        }
        return frame.toString();
    }
}
