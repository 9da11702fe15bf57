package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Umeng's share action, which can't be had here (nor WeChat behind it): a share is
 * recorded as sent, and the listener hears that it went through once the app is back on its main
 * thread, as it would on returning from WeChat.
 */
public class ShareAction {

    private static final List<ShareAction> SHARED = Collections.synchronizedList(new ArrayList<>());

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private Object media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public void share() {
        SHARED.add(this);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(platform));
        }
    }

    /** The shares sent so far, oldest first. */
    public static List<ShareAction> shared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public Object getMedia() {
        return media;
    }
}
