package com.lormedex.feizao.live.activities;

import android.os.Bundle;

import com.lormedex.feizao.R;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;

/**
 * The anchor's room: the camera's preview, the room entered as its anchor, and the push to the
 * room's push address; leaving stops the push.
 */
public class LiveCameraStreamActivity extends LiveBaseActivity {

    private TXLivePusher pusher;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        roomParams = (Map<String, String>) getIntent().getSerializableExtra("anchor_rid");
        super.onCreate(savedInstanceState);
        pusher = new TXLivePusher(this);
        pusher.startCameraPreview((TXCloudVideoView) findViewById(R.id.video_view));
        initRoom();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_room;
    }

    @Override
    protected boolean canShowGift() {
        return true;
    }

    @Override
    protected void initRoom() {
        presenter.enterRoom(roomParams.get("rid"), fullScreenFlag, roomSource);
        presenter.loadLiveBroadcastCard();
        String url = roomParams.get("pushUrl");
        if (url != null) {
            pusher.startPusher(url);
        }
    }

    @Override
    public void onDestroy() {
        pusher.stopPusher();
        pusher.stopCameraPreview(true);
        super.onDestroy();
    }
}
