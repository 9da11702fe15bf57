package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuSender;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.live.GiftEffectManager;
import com.lormedex.feizao.live.PKRankUpdateEvent;
import com.lormedex.feizao.live.RecordFinishEvent;
import com.lormedex.feizao.live.RecordPauseEvent;
import com.lormedex.feizao.live.RecordShareEvent;
import com.lormedex.feizao.live.RecordUploadEvent;
import com.lormedex.feizao.live.VideoChatChecker;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.feizao.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.feizao.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveMiniAppBean;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnBeFansBean;
import com.lormedex.feizao.live.model.OnPKVoice;
import com.lormedex.feizao.live.model.OnPlatformAnimationBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSysMessageBean;
import com.lormedex.feizao.live.model.PKInfoBean;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.model.event.ConnectWebSocketFailureEvent;
import com.lormedex.feizao.live.model.event.UserLevelChangeEvent;
import com.lormedex.feizao.live.model.http.PKRankInfo;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.presenter.LiveMessagePresenter;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.PlatformAnimation;
import com.lormedex.feizao.live.ui.QuickReplyView;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.user.LoginState;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.event.UnreadCountEvent;
import com.google.gson.reflect.TypeToken;
import com.sobot.chat.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.JsonUtils;
import tv.guojiang.core.util.NetworkUtils;
import tv.guojiang.core.util.ResourceUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        FansMedalView, CameraPreviewRelativeView.OnPreviewListener, LiveFansMedalLayout.OnMedalListener,
        LiveWebSocketListener, ServiceRouteListener {

    public static final String TAG;

    protected static int screenWidth;
    protected static int screenHeight;

    protected static final String LIVE_TYPE_CODE = "17";
    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";

    public static final int REQUEST_CODE_SHARE = 0x201;

    protected LiveSocketClient webSocket;
    protected LiveSocketClient flowerSocket;

    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;

    protected SwipeBackLayout swipeBackLayout;
    protected LiveRecordScreenFirstFragment recordScreenFragment;
    protected LiveUploadRecordVideoFragment uploadRecordFragment;
    protected LiveShareRecordVideoFragment shareRecordFragment;
    protected FrameLayout contentFrame;

    protected BroadcastDanmakuChannel broadcastChannelOne;
    protected BroadcastDanmakuChannel broadcastChannelTwo;
    protected DanmakuSender danmakuSender;

    protected LiveActivityLayout activityLayout;

    protected LiveMessagePresenter presenter;
    protected LivePKView pkView;

    protected LiveChatFragment chatFragment;
    protected FrameLayout chatContainer;

    protected Animation fadeAnimation;
    protected FavorLayout favorLayout;
    protected View contentView2;

    private LiveFullWebViewDialog fullWebViewDialog;
    private EditText chatInput;
    private LiveFansMedalLayout fansMedalLayout;
    private ImageView medalBgIcon;
    private ImageView medalRedDot;
    private TextView medalMsgView;
    private GiftPanelView giftPanel;
    private TextView conversationUnreadView;

    private class JsonTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The view's tag is expected to be a JSONObject. Any other tag type throws
                // ClassCastException, which is caught and only printed.
                JSONObject jsonObject = (JSONObject)v.getTag();
                onBarrageHeadClick(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ShareEntity shareEntity;
    private String shareUrl;
    private FansMedalListBean fansMedalList;
    private LiveBoxLayout liveBoxLayout;
    private boolean isGuideShown;
    private OneYuanFansTask oneYuanFansTask;

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }
                if (socialShareDialog != null) {
                    socialShareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After the share dialog closes, a new OneYuanFansTask is posted, but only when the
            // task is enabled and the handler exists.
            if (oneYuanTaskEnabled && mHandler != null) {
                mHandler.post(new OneYuanFansTask());
            }
        }

    }

    protected void showShareDialog(boolean needQrCode, boolean needDownloadBtn) {
        // Sharing silently does nothing until both room info and the share entity exist.
        if (roomInfo == null || shareEntity == null) {
            return;
        }
        // Analytics are recorded before the login check, so clicks from logged-out users are
        // counted too.
        MobclickAgent.onEvent(FeizaoApp.appContext, "shareLiveRoom");
        OperationHelper.build().onEvent("ClickShareButtonOfBroadcastRoom", roomInfo.id);
        if (!LoginState.getInstance().isLogin) {
            Utils.requestLoginOrRegister(mActivity, "分享需要先登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if (isNetworkUnavailable()) {
            return;
        }
        socialShareDialog = SocialShareDialog.newInstance(shareEntity, miniAppBean, needQrCode, needDownloadBtn);
        socialShareDialog.show(getSupportFragmentManager(), "SocialShareDialog");
        socialShareDialog.setOnShareSuccessListener(new SocialShareDialog.OnShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                // A successful share is reported to the server over the message socket.
                webSocket.sendMessage(LiveSocketClient.MSG_SHARE);
            }
        });
        socialShareDialog.setOnRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick(v);
            }
        });
        socialShareDialog.setOnDismissListener(new ShareDialogDismissListener());
    }

    private SocialShareDialog socialShareDialog;

    private void onRecordClick(View v) {
        // 检查是否是连麦状态
        if (VideoChatChecker.isVideoChatting()) {
            ResourceUtils.showToast(R.string.video_chat_cannot_record);
        } else if (!NetworkUtils.isNetworkAvailable(mActivity)) {// 无网络
            ResourceUtils.showToast(com.didazb.tv.R.string.record_not_net);
        } else if (!isActive) {
            ResourceUtils.showToast(R.string.record_host_no_start);
        } else {
            enterRecordMode();
        }
    }

    private void showRecordScreenFragment() {
        // Recording is allowed only while uploads are below the maximum. For example, a max of 5
        // with 4 uploaded gives true, and 5 uploaded gives false.
        boolean canRecord = roomInfo.videoMaxNum > roomInfo.videoUploadNum;
        recordScreenFragment = LiveRecordScreenFirstFragment.newInstance(currentRoomId, canShowGift(), canRecord,
                roomInfo.videoUploadNum/*已录制小视频数量*/);
        FragmentUtils.addFragment(getSupportFragmentManager(), recordScreenFragment, com.didazb.tv.R.id.flRecordScreen);
    }

    private void showUploadRecordFragment(RecordEventModel model) {
        uploadRecordFragment = LiveUploadRecordVideoFragment.newInstance(model, roomInfo.moderator.id, canShowGift());
        FragmentUtils.replaceFragment(getSupportFragmentManager(), uploadRecordFragment, com.didazb.tv.R.id.flRecordScreen);
        // replaceFragment swaps out the previous fragment in flRecordScreen, so its reference is
        // cleared. exitRecordMode() then removes only fragments that are still referenced.
        recordScreenFragment = null;
    }

    private void showShareRecordFragment(RecordEventModel model) {
        shareRecordFragment = LiveShareRecordVideoFragment.newInstance(model, canShowGift(), roomInfo.moderator.nickName, roomInfo.moderator.id, shareUrl);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), shareRecordFragment, com.didazb.tv.R.id.flRecordScreen);
        uploadRecordFragment = null;
        recordScreenFragment = null;
    }

    protected void enterRecordMode() {
        // An existing record fragment is reused, so a second one is never added into
        // flRecordScreen.
        if (recordScreenFragment == null) {
            showRecordScreenFragment();
        }
        initLiveViews();
        favorLayout.setVisibility(View.GONE);
        swipeBackLayout.setVisibility(View.GONE);
        // The scrollPager is hidden only when gifts cannot be shown. exitRecordMode() must restore
        // it under the same condition.
        if (!canShowGift()) {
            mActivity.findViewById(com.didazb.tv.R.id.scrollPager).setVisibility(View.GONE);
        }
        contentView2.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
    }

    protected void exitRecordMode() {
        favorLayout.setVisibility(View.VISIBLE);
        swipeBackLayout.setVisibility(View.VISIBLE);
        if (!canShowGift()) {
            mActivity.findViewById(com.didazb.tv.R.id.scrollPager).setVisibility(View.VISIBLE);
        }
        contentView2.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.GONE);

        // Each record-flow fragment is removed and nulled independently, because the flow can end
        // at any of the three stages.
        if (recordScreenFragment != null) {
            FragmentUtils.removeFragment(getSupportFragmentManager(), recordScreenFragment);
            recordScreenFragment = null;
        }
        if (uploadRecordFragment != null) {
            FragmentUtils.removeFragment(getSupportFragmentManager(), uploadRecordFragment);
            uploadRecordFragment = null;
        }
        if (shareRecordFragment != null) {
            FragmentUtils.removeFragment(getSupportFragmentManager(), shareRecordFragment);
            shareRecordFragment = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordFinishEvent event) {
        if (event.isUploaded()) {
            // The upload count is bumped locally so the next showRecordScreenFragment() computes
            // canRecord without reloading room info.
            roomInfo.videoUploadNum++;
        }
        exitRecordMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordUploadEvent event) {
        showUploadRecordFragment(event.getModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordShareEvent event) {
        // Only video shares count toward videoUploadNum, which keeps canRecord in step with the
        // video limit.
        if (event.getModel().isVideo) {
            roomInfo.videoUploadNum++;
        }
        showShareRecordFragment(event.getModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordPauseEvent event) {
        if (recordScreenFragment != null) {
            recordScreenFragment.pauseRecord();
        }
    }

    /**
     * Building ResultBean<clazz> explicitly keeps the element type that erasure would lose. The
     * cast is unchecked and trusts that the JSON matches clazz.
     */
    public <T> ResultBean<T> parseResult(Class<T> clazz, String json) {
        Type type = TypeToken.getParameterized(ResultBean.class, clazz).getType();
        return (ResultBean<T>) JsonUtils.getInstance().fromJson(json, type);
    }

    /**
     * This is a sticky subscription, so the last posted count is delivered as soon as this
     * activity registers. The badge is correct even if the count changed before the room opened.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        Logger.i("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + event.count);
        conversationUnreadView.setVisibility(event.count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped in the badge. For example, 150 shows "99+" and 99 shows "99".
        // A count of 0 or less hides the view.
        String countStr = event.count > 99 ? "99+" : String.valueOf(event.count);
        conversationUnreadView.setText(countStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKRankUpdateEvent event) {
        PKRankInfo info = event.getRankInfo();
        String type;
        // The moderator check comes first, so a moderator who is also in adminUids still gets type
        // "2". Admins get "3" and everyone else gets "1".
        if (info.uid.equals(roomInfo.moderator.id)) {
            type = "2";
        } else if (adminUids.contains(info.uid)) {
            type = "3";
        } else {
            type = "1";
        }
        showUserCardDialog(info.nickname, type, info.uid, info.headPic);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLevelChangeEvent event) {
        if (giftPanel != null) {
            giftPanel.refreshLevel();
        }
    }

    @Override
    public void showFansMedalList(FansMedalListBean bean) {
        fansMedalList = bean;
        fansMedalLayout.setData(bean);
        // There are three states: no medals, medals but none worn, and a medal being worn.
        if (bean.list != null && !bean.list.isEmpty()) {
            if (TextUtils.isEmpty(bean.currentMedal)) {
                medalBgIcon.setImageResource(R.drawable.bg_live_medal_no_take);
                medalMsgView.setVisibility(View.VISIBLE);
                medalMsgView.setText(getString(R.string.live_fans_medal_no_adorn_control));
            } else {
                // The medal image URL is usermodel_base plus currentMedal. The placeholder and the
                // error image are the same no-take drawable.
                ImageLoader.getInstance().loadImage(FeizaoApp.appContext,
                        medalBgIcon,
                        AppConfig.getInstance().usermodel_base + bean.currentMedal,
                        R.drawable.bg_live_medal_no_take,
                        R.drawable.bg_live_medal_no_take);
                medalMsgView.setVisibility(View.GONE);
            }

        } else {
            medalBgIcon.setImageResource(R.drawable.bg_live_medal_no_take);
            medalMsgView.setVisibility(View.VISIBLE);
            medalMsgView.setText(getString(R.string.live_fans_medal_no_have_control));
        }

        if (AppConfig.getInstance().isShowMedalRed) {
            medalRedDot.setVisibility(View.GONE);
        } else {
            medalRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFansMedal(FansMedalBean fansMedalBean) {
        fansMedalLayout.updateMedal(fansMedalBean, 1);
        ImageLoader.getInstance().loadImage(this,
                medalBgIcon,
                AppConfig.getInstance().usermodel_base + fansMedalBean.medalPic,
                0,
                R.drawable.bg_live_medal_no_take);
        medalMsgView.setVisibility(View.GONE);
    }

    @Override
    public void updateFansMedal(FansMedalBean fansMedalBean) {
        fansMedalLayout.updateMedal(fansMedalBean, 2);
        // This reads fansMedalList, so showFansMedalList() must have run first or this throws
        // NullPointerException.
        ImageLoader.getInstance().loadImage(this,
                medalBgIcon,
                fansMedalList.unUseMedal,
                0,
                R.drawable.bg_live_medal_no_take);
        medalMsgView.setVisibility(View.VISIBLE);
        setMedalTipText(getString(R.string.live_fans_medal_no_adorn_control));
    }

    @Override
    public void dismissFansMedal(FansMedalBean fansMedalBean) {
        // The gift panel fan-medal tip is cleared only when the removed medal's mid matches the
        // moderator's beautyId.
        boolean isMe = fansMedalBean.mid.equals(roomInfo.moderator.beautyId);
        if (isMe) {
            giftPanel.setFansMedalTip(false);
        }
        fansMedalLayout.removeMedal(fansMedalBean);
    }

    private void setMedalTipText(String msg) {
        medalMsgView.setText(msg);
    }

    @Override
    public void sendRoomRequest(int type, String medalId) {
        // Requests made before room info has loaded are silently dropped.
        if (roomInfo != null) {
            presenter.updateFansMedal(type, medalId, roomInfo.id);
        }
    }

    @Override
    public void showNoMedalTip() {
        setMedalTipText(getString(R.string.live_fans_medal_no_have_control));
    }

    @Override
    public String getModeratorId() {
        // Returns null until room info has loaded.
        return roomInfo != null ? roomInfo.moderator.id : null;
    }

    @Override
    public void hideKeyboard() {
        keyboardHelper2.hide();
    }

    protected List<String> adminUids;

    protected boolean isActive;

    protected boolean isRoomLoaded = false;

    @Override
    public void showOnBeFans(OnBeFansBean bean) {
        Logger.i(TAG, "成为粉丝的websocket");
        String onBeFansMsg = ResourceUtils.getString(R.string.live_fans_medal_get_msg2);
        SpannableString style = new SpannableString(onBeFansMsg);
        // These spans use fixed character offsets into the string resource. If that text or a
        // translation changes, the highlight shifts. If an end offset exceeds the string length,
        // setSpan throws IndexOutOfBoundsException.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 6, 15,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 27, 36,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 53, 65,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommonDialog dialog = new CommonDialog.AlertDialogBuilder(this)
                .setTitle(Html.fromHtml(ResourceUtils.getFormatString(R.string.live_fans_medal_get_msg, new Object[]{
                        "<br>",
                        "<font color = '#ff0071'>" + bean.medal + "</font>"
                })))
                .setContent(style)
                .setCancelable(true).setButtonText(ResourceUtils.getString(com.didazb.tv.R.string.i_know))
                .build();
        dialog.show();
        dialog.setOnDismissListener(dlg -> dismissFullWebDialog(dlg));

        giftPanel.setFansMedalTip(true);
        giftPanel.loadGifts(roomParams.get("rid"));
        giftPanel.refresh();

        // Becoming a fan cancels the pending oneYuanFansTask callback on mHandler.
        mHandler.removeCallbacks(oneYuanFansTask);
    }

    private void dismissFullWebDialog(DialogInterface dlg) {
        Logger.i(TAG, "dismiss 1元粉丝dialog");
        if (fullWebViewDialog != null && fullWebViewDialog.isShowing()) {
            fullWebViewDialog.dismiss();
        }
    }

    @Override
    public void showSysMessage(OnSysMessageBean bean) {
        if (bean == null) {
            return;
        }
        SpannableString msg = chatFragment.parseMessage(bean.msg);
        // A jumpType of 2 always gets a jump span. Other types stay plain text in the camera
        // stream activity or when the jump target is the current room.
        if (bean.jumpType == 2) {
            chatFragment.addMessage(chatFragment.addJumpSpan(msg, bean.jumpUrl, bean.jumpType));
        } else if (this instanceof LiveCameraStreamActivity || currentRoomId.equals(bean.jumpUrl)) {
            chatFragment.addMessage(msg);
        } else {
            chatFragment.addMessage(chatFragment.addJumpSpan(msg, bean.jumpUrl, bean.jumpType));
        }

        // Fan level-up broadcasts happen only at level 25 or above. For example, a new level of 24
        // adds the chat line only.
        if ("fansLevelUp".equals(bean.type) && bean.newLevel >= 25) {
            //高等级分播送等级播送（条件！！：大于等于25级）
            OnSendGifBean onSendGiftBean = new OnSendGifBean();
            onSendGiftBean.levelUpType = 1;
            onSendGiftBean.uid = bean.uid;
            onSendGiftBean.level = bean.newLevel;
            onSendGiftBean.nickName = bean.nickname;
            onSendGiftBean.headPic = bean.headPic;
            giftEffectManager.addBroadcast(onSendGiftBean);
            giftEffectManager.addEffect(onSendGiftBean);
            sendEmptyMsg(4359);
        }
    }

    private PlatformAnimation platformAnimation;

    public void playPlatformAnimation(OnPlatformAnimationBean bean) {
        platformAnimation.play(bean);
    }

    public void showPKInfo(PKInfoBean bean) {
        activityLayout.setPKInfo(bean);
    }

    public void handlePKVoice(OnPKVoice bean) {
        // A res of 0 means the mode switch failed. The toast is shown and the PK view is not
        // notified.
        if (bean.res == 0) {
            ResourceUtils.showToast(com.didazb.tv.R.string.anchor_swtich_room_mode_failed);
            return ;
        }
        if (pkView != null) {
            pkView.onPKVoice(bean);
        }
    }

    @Override
    public void showToast(String msg) {
        showLiveChatPanel();
        chatInput.setText(msg);
        // The cursor moves to the end only when there is text. An empty or null message leaves the
        // default selection.
        if (!TextUtils.isEmpty(msg)) {
            chatInput.setSelection(msg.length());
        }
        // The keyboard is shown 100 ms later rather than in the same pass as showLiveChatPanel().
        postDelayed(() -> resetKeyboardState(), 100L);
    }

    private void resetKeyboardState() {
        keyboardHelper2.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyHolder event) {
        // This event tears down the socket and presenter without finishing the activity.
        stopWebSocket();
        presenter.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.GameEventMessage eventMessage) {
        // Only the first matching field is acted on. For example, a message with both close and
        // refreshGift set only triggers the close.
        if (eventMessage.close) {
            sendEmptyMsg(4357);
        } else if (eventMessage.refreshGift) {
            giftPanel.loadGifts(roomParams.get("rid"));
        } else if (eventMessage.coin != null) {
            Logger.i(TAG, "refreshCoin : " + eventMessage.coin);
            giftPanel.setCoin(eventMessage.coin);
        } else if (eventMessage.recharge) {
            showRechargeDialog();
            // This needs roomInfo to be loaded, unlike the other branches.
            OperationHelper.build().onEvent("ClickRechargeButtonOfInsufficientBalancePanel", roomInfo.id);
        }
    }

    public static class EmptyHolder {
    }

    protected ConcurrentLinkedQueue<JSONObject> jsonMessageQueue;

    protected GiftEffectManager giftEffectManager;

    @Override
    public void finish() {
        // Cleanup runs on every finish() call after super.finish(). It requires liveBoxLayout and
        // presenter to be non-null by then.
        super.finish();
        stopWebSocket();
        liveBoxLayout.release();
        presenter.release();
        LiveFullDialogQueue.INSTANCE.reset();
        resetEffectViews();
    }

    private QuickReplyView guardPanel;

    public void setRoomExtraInfo(LiveRoomExtraInfo info) {
        roomExtraInfo = info;
        // A null quick-reply list is replaced with an empty one, so the panel always receives a
        // list.
        guardPanel.setData(info.quickReplyMessage == null ? new ArrayList<>() : info.quickReplyMessage);
    }

    public void openUrlWithPosition(String url, boolean isFullscreen, int position) {
        boolean mAnchorCameraStream = this instanceof LiveCameraStreamActivity ? true : false;
        UrlActivity.startWithPosition(mActivity, url, mAnchorCameraStream, position);
    }

    public void openUrl(String url, boolean isFullscreen) {
        boolean mAnchorCameraStream = this instanceof LiveCameraStreamActivity ? true : false;
        UrlActivity.start(mActivity, url, mAnchorCameraStream);
    }

    protected boolean ensureLoggedIn() {
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this, Constants.REQUEST_CODE_LOGIN);
            return false;
        }

        return true;
    }

    private String currentRoomId;

    private KeyboardHelper keyboardHelper2;
    private LiveMiniAppBean miniAppBean;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectWebSocketFailureEvent event) {
        // Without a network connection a reconnect cannot succeed, so the failure is ignored and
        // the first-ping flag stays set for a later attempt.
        if (!CommonUtils.isNetWorkConnected(this)) {
            return;
        }
        // Only failures of the message socket are handled. Events from flowerSocket or any other
        // engine are dropped.
        if (event.getEngine() != webSocket) {
            return;
        }

        // NORMAL_FIRST_PING is a static flag on LiveRoomInfoBean, so only the first qualifying
        // failure triggers a reconnect here. Once it is cleared, later failures of this socket are
        // ignored by this handler.
        if (LiveRoomInfoBean.NORMAL_FIRST_PING) {
            LiveRoomInfoBean.NORMAL_FIRST_PING = false;
            if (roomInfo != null) {
                // The target domain is reset before buildMessageUrl() runs, so the reconnect URL
                // is built from the reset domain rather than the one that just failed.
                roomInfo.resetTargetDomain();
            }
            String url = buildMessageUrl();
            webSocket.reconnect(url);
        }
    }

    private LiveRoomExtraInfo roomExtraInfo;
}
