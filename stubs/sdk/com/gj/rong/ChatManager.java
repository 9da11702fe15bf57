package com.gj.rong;

import android.content.Context;

import com.gj.rong.event.UnreadCountEvent;

import org.greenrobot.eventbus.EventBus;

import io.rong.imlib.RongIMClient;

/**
 * Stand-in for the in-house chat manager over RongCloud IM, whose SDK can't be had here: once set
 * up, each message received tells the app the unread count anew (a sticky {@link UnreadCountEvent});
 * logging out, disconnecting and the user's info have nothing to tell here.
 */
public class ChatManager {

    private static final ChatManager INSTANCE = new ChatManager();

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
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
    }

    public void disconnect() {
    }

    public void refreshUserInfo(String uid, String nickname, String headPic) {
    }
}
