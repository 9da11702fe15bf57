package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for Tencent LiteAV's VOD player, a device that can't be had here: it decodes nothing,
 * but keeps the state a real player would have (address, playing, muted, looping, its view) and
 * reports "prepared" (2013) and, when it plays, "begin" on the main thread.
 */
public class TXVodPlayer {

    private static final int PREPARED = 2013;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private String url;
    private boolean autoPlay = true;
    private boolean playing;
    private boolean mute;
    private boolean loop;
    private int renderMode;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int startPlay(String url) {
        this.url = url;
        playing = autoPlay;
        main.post(() -> {
            event(PREPARED);
            if (playing) {
                event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
            }
        });
        return 0;
    }

    public void resume() {
        if (url != null && !playing) {
            playing = true;
            main.post(() -> event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN));
        }
    }

    public void pause() {
        playing = false;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        main.removeCallbacksAndMessages(null);
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Whether the sound is off. */
    public boolean isMute() {
        return mute;
    }

    /** The address being played, or null once stopped. */
    public String getUrl() {
        return url;
    }

    private void event(int event) {
        if (listener != null) {
            listener.onPlayEvent(this, event, new Bundle());
        }
    }
}
