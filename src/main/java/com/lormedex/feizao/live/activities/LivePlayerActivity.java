package com.lormedex.feizao.live.activities;

import android.os.Bundle;

import com.lormedex.feizao.R;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;

/**
 * The viewer's room: the room map of the start ("anchor_rid": rid, videoPlayUrl, headPic, via)
 * opens the room and plays its stream.
 */
public class LivePlayerActivity extends LiveBaseActivity {

    private TXLivePlayer player;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        roomParams = (Map<String, String>) getIntent().getSerializableExtra("anchor_rid");
        super.onCreate(savedInstanceState);
        player = new TXLivePlayer(this);
        player.setPlayerView((TXCloudVideoView) findViewById(R.id.video_view));
        initRoom();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_room;
    }

    @Override
    protected void initRoom() {
        presenter.enterRoom(roomParams.get("rid"), fullScreenFlag, roomSource);
        presenter.loadLiveBroadcastCard();
        String url = roomParams.get("videoPlayUrl");
        if (url != null) {
            player.startPlay(url, 1);
        }
    }

    @Override
    public void onDestroy() {
        player.stopPlay(true);
        super.onDestroy();
    }
}
