package com.tencent.rtmp;

/**
 * Stand-in for Tencent LiteAV's constants (the SDK can't be had here): the player
 * event codes, play types and render mode the app and the stand-in player use.
 */
public final class TXLiveConstants {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;

    private TXLiveConstants() {
    }
}
