package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for Tencent LiteAV's VOD player listener (the SDK can't be had here). */
public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
