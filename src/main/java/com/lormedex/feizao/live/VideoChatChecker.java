package com.lormedex.feizao.live;

/** Whether the user is in a video chat (the room's video chat sets it). */
public final class VideoChatChecker {

    private static boolean inVideoChat;

    private VideoChatChecker() {
    }

    public static void setInVideoChat(boolean value) {
        inVideoChat = value;
    }

    public static boolean isInVideoChat() {
        return inVideoChat;
    }

    public static boolean isVideoChatting() {
        return inVideoChat;
    }
}
