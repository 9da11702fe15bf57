/*
 * Runs the anchor's side of a room. It builds a TXLivePusher over the video view, applies the
 * saved beauty settings, sets the anchor role, enters the room and starts pushing if a push url
 * was given. The menu button opens the anchor menu, whose entries lead to video chat seats,
 * beauty, PK, share, camera switch and notice editing. roomParams is read before super.onCreate,
 * and the pusher is built before applyBeauty and initRoom, which both use it. onDestroy stops the
 * push and the preview before the base teardown.
 */
package com.lormedex.feizao.live.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.ui.HostEditNoticeDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.fragment.PkAnchorListFragment;
import com.lormedex.feizao.live.ui.LiveBeautyPopup;
import com.lormedex.feizao.live.ui.LiveRoomMenu;
import com.lormedex.feizao.live.viewmodel.Role;
import com.lormedex.feizao.ui.popup.VideoChatSettingPopup;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;

import kotlin.Unit;
import tv.guojiang.core.network.response.BaseResponse;

/**
 * The anchor's room: the camera's preview, the room entered as its anchor, and the push to the
 * room's push address; leaving stops the push.
 */
public class LiveCameraStreamActivity extends LiveBaseActivity {

    private TXLivePusher pusher;
    private LiveRoomMenu menu;
    private VideoChatSettingPopup videoChatSetting;
    private LiveBeautyPopup beautyPopup;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so anything the base onCreate reaches already sees the room's
        // map. The cast is unchecked because the extra comes back as Serializable.
        roomParams = (Map<String, String>) getIntent().getSerializableExtra("anchor_rid");
        super.onCreate(savedInstanceState);
        pusher = new TXLivePusher(this);
        pusher.startCameraPreview((TXCloudVideoView) findViewById(R.id.video_view));
        applyBeauty();
        // The camera side always takes the normal anchor role before the video chat anchors are
        // set up.
        videoChatViewModel.resetRole(Role.ANCHOR_NORMAL);
        initVideoChatAnchors();
        initRoom();
    }

    /** The anchor's menu: its entries' taps come here by view id. */
    @Override
    protected void bindExtraListeners() {
        findViewById(R.id.iv_live_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_live_menu).setOnClickListener(this::toggleMenu);
    }

    private void toggleMenu(View view) {
        // The menu is built on the first tap and reused after that. The notice entry is wired by
        // hand to the same handler as the other entries.
        if (menu == null) {
            menu = new LiveRoomMenu(this);
            menu.setOnMenuClickListener(this::onMenuClick);
            menu.getContentView().findViewById(R.id.tv_menu_notice).setOnClickListener(this::onMenuClick);
        }
        menu.toggle(view);
    }

    private void onMenuClick(View view) {
        // Every entry closes the menu first, then acts by view id; an id not listed below only
        // closes it.
        menu.dismiss();
        if (view.getId() == R.id.tv_video_chat_setting) {
            showVideoChatSetting();
        } else if (view.getId() == R.id.tv_menu_beauty) {
            showBeauty();
        } else if (view.getId() == R.id.tv_menu_pk) {
            new PkAnchorListFragment().show(getSupportFragmentManager(), PkAnchorListFragment.TAG);
        } else if (view.getId() == R.id.tv_menu_share) {
            showShareDialog(true, false);
        } else if (view.getId() == R.id.tv_menu_reversal) {
            pusher.switchCamera();
        } else if (view.getId() == R.id.tv_menu_notice) {
            editNotice();
        }
    }

    /** The room's notice: edited beside its length, saved to the server, then shown in the chat. */
    private void editNotice() {
        // A null notice opens the dialog with empty text.
        HostEditNoticeDialog dialog = new HostEditNoticeDialog(this, roomNotice == null ? "" : roomNotice);
        dialog.setSaveBlock(notice -> {
            // The local notice and the chat line change only on success; a failed save leaves both
            // as they were. AutoDispose ends the subscription at the lifecycle event matching the
            // one at which it was subscribed.
            LiveRepository.getInstance().updateAnnouncement(roomParams.get("rid"), notice)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ApiObserver<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            roomNotice = notice;
                            chatFragment.addMessage(chatFragment.buildNoticeMessage(notice));
                        }
                    });
            // The save block is a Kotlin function type, so this Java lambda must return Unit.
            return Unit.INSTANCE;
        });
        dialog.show();
    }

    /** The camera's beauty: the levels kept as they change, the filter and the effect applied. */
    private void showBeauty() {
        // Built once and reused, so its listener is set only once.
        if (beautyPopup == null) {
            beautyPopup = new LiveBeautyPopup(this, false);
            beautyPopup.setListener(new LiveBeautyPopup.BeautyListener() {
                @Override
                public void onBeautyLevelChanged(int type, int level) {
                    UserInfoConfig config = UserInfoConfig.getInstance();
                    // Only the changed type takes the new level, and the other three keep their
                    // saved values. For example, TYPE_FACE at 5 sets the face level to 5 and
                    // leaves white, beauty and big eye as they were. applyBeauty then re-reads all
                    // four from the config.
                    config.updateTxLevels(type == LiveBeautyPopup.TYPE_WHITE ? level : config.txWhiteLevel,
                            type == LiveBeautyPopup.TYPE_BEAUTY ? level : config.txBeautyLevel,
                            type == LiveBeautyPopup.TYPE_BIG_EYE ? level : config.txBigEyeLevel,
                            type == LiveBeautyPopup.TYPE_FACE ? level : config.txFaceLevel);
                    applyBeauty();
                }

                @Override
                public void onFilterSelected(Bitmap bitmap) {
                    // The filter and effect go straight to the pusher; unlike the levels, they are
                    // not saved here.
                    pusher.setFilter(bitmap);
                }

                @Override
                public void onEffectSelected(String path) {
                    pusher.setMotionTmpl(path);
                }
            });
        }
        beautyPopup.showAtLocation((View) findViewById(R.id.video_view), Gravity.BOTTOM, 0, 0);
    }

    private void applyBeauty() {
        UserInfoConfig config = UserInfoConfig.getInstance();
        // The beauty and white levels go into setBeautyFilter with 0 as its first and last
        // arguments. The big eye and face levels are cast to int, which drops any fraction.
        pusher.setBeautyFilter(0, config.txBeautyLevel, config.txWhiteLevel, 0);
        pusher.setEyeScaleLevel((int) config.txBigEyeLevel);
        pusher.setFaceSlimLevel((int) config.txFaceLevel);
        // The saved filter is turned into the pusher's filter through LiveFilterAdapter.table.
        pusher.setFilter(com.lormedex.feizao.live.ui.adapter.LiveFilterAdapter.table(config.txFilter));
    }

    /** The seats of the video chat: 2 to 4, or type 5 to end it (back to the one seat of mode 1). */
    private void showVideoChatSetting() {
        if (videoChatSetting == null) {
            videoChatSetting = new VideoChatSettingPopup(this);
            videoChatSetting.setListener(new VideoChatSettingPopup.OnSettingActionListener() {
                @Override
                public void onExplain() {
                }

                @Override
                public void onConfirm(int selectedType) {
                    videoChatSetting.dismiss();
                    presenter.setLiveMode(roomParams.get("rid"), selectedType == 5 ? 1 : selectedType);
                }
            });
        }
        // The popup reopens with the chat's current type already selected, so it reflects changes
        // made since it was last shown.
        videoChatSetting.selectType(videoChatViewModel.getCurrentVideoChatType());
        videoChatSetting.toggle(findViewById(R.id.iv_live_menu));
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
        // The room is entered and the card loaded first. The push starts only when roomParams
        // holds a pushUrl; without one, the preview runs but nothing is sent.
        presenter.enterRoom(roomParams.get("rid"), fullScreenFlag, roomSource);
        presenter.loadLiveBroadcastCard();
        String url = roomParams.get("pushUrl");
        if (url != null) {
            pusher.startPusher(url);
        }
    }

    @Override
    public void onDestroy() {
        // The push and preview stop before super.onDestroy. stopCameraPreview(true) also clears
        // the last frame from the view.
        pusher.stopPusher();
        pusher.stopCameraPreview(true);
        super.onDestroy();
    }
}
