package com.lormedex.feizao.live.activities;

import android.content.Intent;
import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.model.http.SlideLiveRoom;
import com.lormedex.feizao.live.ui.VerticalScrollPager;
import com.lormedex.feizao.live.model.OnMLiveInvite;
import com.lormedex.feizao.live.viewmodel.Role;
import com.lormedex.feizao.ui.CommonDialog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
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
        // The anchor's stream plays: the room may be recorded (onUnpublish ends it).
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    isActive = true;
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        videoChatViewModel.resetRole(Role.USER_NORMAL);
        initVideoChatAnchors();
        ((VerticalScrollPager) findViewById(R.id.scrollPager)).setListener(new VerticalScrollPager.OnPageScrollListener() {
            @Override
            public void onScrollToNext() {
                slide();
            }

            @Override
            public void onScrollToPrevious() {
                slide();
            }
        });
        initRoom();
    }

    /** A swipe: the room the server gives opens here, as a start with its map would. */
    private void slide() {
        // No other room during a video chat, as enterRoomWithExtras refuses one.
        if (com.lormedex.feizao.live.VideoChatChecker.isInVideoChat()) {
            return;
        }
        presenter.fetchSlideRoom(roomParams.get("rid"), false).subscribe(new ApiObserver<SlideLiveRoom>() {
            @Override
            public void onSuccess(SlideLiveRoom room) {
                HashMap<String, String> params = new HashMap<>();
                params.put("rid", room.rid);
                params.put("videoPlayUrl", room.videoPlayUrl);
                params.put("headPic", room.headPic);
                onNewIntent(new Intent().putExtra("anchor_rid", params));
            }
        });
    }

    /** The anchor invites this viewer to a seat: accept or refuse. */
    @Override
    public void onMLiveInvite(OnMLiveInvite event) {
        new CommonDialog.AlertDialogBuilder(this)
                .setTitle(R.string.video_chat_invited)
                .setPositiveText(R.string.video_chat_accept)
                .setOnPositiveClickListener(v -> presenter.acceptVideoChat(roomParams.get("rid")))
                .setNegativeText(R.string.video_chat_refuse)
                .setFirstButtonListener(v -> presenter.refuseVideoChat(roomParams.get("rid")))
                .build().show();
    }

    /** The stream's player, which records the screen's clips. */
    public TXLivePlayer getPlayer() {
        return player;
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
