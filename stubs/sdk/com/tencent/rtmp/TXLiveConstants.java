// Stand-in for Tencent LiteAV's constants, which is not served here: the events and play types
// the stand-in pusher and player use.
package com.tencent.rtmp;

public final class TXLiveConstants {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    public static final int PUSH_ERR_NET_DISCONNECT = -1307;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    private TXLiveConstants() {
    }
}
