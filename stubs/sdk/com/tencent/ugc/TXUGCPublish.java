package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Stand-in for Tencent VOD's short-video uploader, a cloud service that can't be had here: with a
 * signature it "uploads" the video into the app's files ({@code vod/}), reporting progress, and
 * answers the video's address there; without one it refuses (code 1004). Answers come on the main
 * thread; a cancelled upload stops and answers no more.
 */
public class TXUGCPublish {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean cancelled;

    public TXUGCPublish(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        new Thread(() -> {
            TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
            File source = new File(param.videoPath);
            if (TextUtils.isEmpty(param.signature) || !source.isFile()) {
                result.retCode = 1004;
                result.descMsg = "bad signature or file";
            } else {
                result.videoId = UUID.randomUUID().toString().replace("-", "");
                File target = new File(context.getFilesDir(), "vod/" + result.videoId + ".mp4");
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        long uploaded = done;
                        main.post(() -> listener.onPublishProgress(uploaded, source.length()));
                    }
                    result.videoURL = "file://" + target.getAbsolutePath();
                    result.coverURL = param.coverPath == null ? "" : "file://" + param.coverPath;
                } catch (Exception e) {
                    result.retCode = 1005;
                    result.descMsg = String.valueOf(e);
                }
            }
            if (!cancelled) {
                main.post(() -> listener.onPublishComplete(result));
            }
        }).start();
        return 0;
    }

    public void canclePublish() {
        cancelled = true;
    }
}
