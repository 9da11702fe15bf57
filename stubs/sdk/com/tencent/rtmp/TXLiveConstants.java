package com.tencent.rtmp;

/** Stand-in for Tencent LiteAV's player event and render-mode codes (the SDK can't be had here). */
public final class TXLiveConstants {

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;

    private TXLiveConstants() {
    }
}
