// Stand-in for Tencent LiteAV's live player, which is not served here: playing only changes
// state; a start tells the listener PLAY_EVT_PLAY_BEGIN. A recording of the stream writes a small
// file (the address and length recorded) and tells the record listener its length and the file.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TXLivePlayer {

    private ITXLivePlayListener listener;
    private String url;
    private final Context context;
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private long recordStart = -1;

    public TXLivePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recordListener = listener;
    }

    /** @return 0 when the recording starts; -1 without a stream or while recording */
    public int startRecord(int recordType) {
        if (url == null || recordStart >= 0) {
            return -1;
        }
        recordStart = SystemClock.uptimeMillis();
        return 0;
    }

    public int stopRecord() {
        if (recordStart < 0) {
            return -1;
        }
        long length = SystemClock.uptimeMillis() - recordStart;
        recordStart = -1;
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        File file = new File(context.getCacheDir(), "record/" + System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((url + " " + length + "ms").getBytes(StandardCharsets.UTF_8));
            result.videoPath = file.getPath();
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = String.valueOf(e);
        }
        if (recordListener != null) {
            recordListener.onRecordProgress(length);
            recordListener.onRecordComplete(result);
        }
        return 0;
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
