package com.lormedex.feizao.common.player;

public final class PlayerListeners {

    private PlayerListeners() {
    }

    public interface OnVideoListener {
        void onVideoSizeChanged(int videoWidth, int videoHeight);

        /** The first frame is on screen. */
        void onRenderStart();
    }
}
