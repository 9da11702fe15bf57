package com.gj.rong;

import android.content.Context;

/**
 * Stand-in for the in-house chat manager over RongCloud IM, whose SDK can't be had here: it keeps
 * whether chat is set up and connected, and logging out or disconnecting ends the connection.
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
