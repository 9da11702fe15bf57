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
}
