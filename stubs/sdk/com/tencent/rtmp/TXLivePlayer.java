// Stand-in for Tencent LiteAV's live player, which is not served here: playing only changes
// state; a start tells the listener PLAY_EVT_PLAY_BEGIN.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private ITXLivePlayListener listener;
    private String url;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** @return 0 when the play starts */
    public int startPlay(String url, int playType) {
        this.url = url;
        if (listener != null) {
            listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        return 0;
    }

    public boolean isPlaying() {
        return url != null;
    }

    public void pause() {
    }

    public void resume() {
    }
}
