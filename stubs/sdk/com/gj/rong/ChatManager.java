package com.gj.rong;

import android.content.Context;

import com.gj.rong.event.UnreadCountEvent;

import org.greenrobot.eventbus.EventBus;

import io.rong.imlib.RongIMClient;

/**
 * Stand-in for the in-house chat manager over RongCloud IM, whose SDK can't be had here: it keeps
 * whether chat is set up and connected, and logging out or disconnecting ends the connection; once
 * set up, each message received tells the app the unread count anew (a sticky {@link UnreadCountEvent}).
 */
public class ChatManager {

    private static final ChatManager INSTANCE = new ChatManager();

    private Context context;
    private boolean connected;
    /** The user's name and avatar as chat shows them. */
    private String[] userInfo;

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            refreshUnreadCount();
            return false;
        });
    }

    /** Tells the app how many messages are unread. */
    public void refreshUnreadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                EventBus.getDefault().postSticky(new UnreadCountEvent(count));
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
            }
        });
    }

    public void logout() {
        connected = false;
    }

    public void disconnect() {
        connected = false;
    }

    /** Tells chat the user's name and avatar anew. */
    public void refreshUserInfo(String uid, String nickname, String headPic) {
        userInfo = new String[]{uid, nickname, headPic};
    }
}
