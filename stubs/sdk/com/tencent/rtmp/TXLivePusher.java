// Stand-in for Tencent LiteAV's live pusher (camera and stream), which is not served here: the
// preview and the push only change state.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    private TXCloudVideoView preview;
    private String url;
    private boolean frontCamera = true;

    public TXLivePusher(Context context) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        preview = null;
    }

    /** @return 0 when the push starts */
    public int startPusher(String url) {
        this.url = url;
        return 0;
    }

    public void stopPusher() {
        url = null;
    }

    private boolean paused;

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    private boolean mute;

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isPushing() {
        return url != null && !paused;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isPreviewing() {
        return preview != null;
    }

    // The camera's beauty: kept as set, for what the camera would apply.
    private final int[] beauty = new int[4];
    private android.graphics.Bitmap filter;
    private String motionTmpl;

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        beauty[0] = beautyLevel;
        beauty[1] = whiteningLevel;
        return true;
    }

    public void setEyeScaleLevel(int level) {
        beauty[2] = level;
    }

    public void setFaceSlimLevel(int level) {
        beauty[3] = level;
    }

    public void setFilter(android.graphics.Bitmap bitmap) {
        filter = bitmap;
    }

    public void setMotionTmpl(String path) {
        motionTmpl = path;
    }

    /** The levels set: beauty, whitening, big eyes, slim face. */
    public int[] getBeautyLevels() {
        return beauty.clone();
    }

    public android.graphics.Bitmap getFilter() {
        return filter;
    }

    public String getMotionTmpl() {
        return motionTmpl;
    }
}
