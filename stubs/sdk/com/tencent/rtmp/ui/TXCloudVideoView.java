package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Tencent LiteAV's video surface (the SDK can't be had here): an empty view. */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
