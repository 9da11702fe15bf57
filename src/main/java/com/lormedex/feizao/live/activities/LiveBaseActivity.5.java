package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.model.GoldMaterial;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.LiveRoomConfig;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.OnHoldScreen;
import com.lormedex.feizao.live.model.OnMLiveJoinResult;
import com.lormedex.feizao.live.model.VideoChatAnchor;
import com.lormedex.feizao.live.model.event.ConversationPanelEvent;
import com.lormedex.feizao.live.presenter.LiveMessagePresenter;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.FloatingTipView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.NoticeView;
import com.lormedex.feizao.live.viewmodel.VideoChatViewModel;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.auth.LoginState;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.ConstellationUtils;
import com.gj.rong.bean.ChatPermissionResult;
import com.gj.rong.observer.SimpleObserver;
import com.gj.rong.repository.ChatRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.guojiang.core.keyboard.KeyboardHeightObserver;
import tv.guojiang.core.keyboard.KeyboardPanelSwitcher;
import tv.guojiang.core.util.ResourceUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        FansMedalView,
        CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener,
        LiveWebSocketListener,
        ServiceRouteListener {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";

    public static final int REQUEST_CODE_SHARE = 0x201;
    public static final int REQUEST_CODE_SECONDARY = 4629;

    protected LiveSocketClient webSocket;
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected SwipeBackLayout swipeBackLayout;
    protected BroadcastDanmakuChannel broadcastChannel;
    protected LiveActivityLayout activityLayout;
    protected LiveMessagePresenter presenter;
    protected ImageView avatarView;
    protected VideoChatViewModel videoChatViewModel;
    protected Animation fadeAnimation;
    protected Animation animSlideOutRight;
    protected Animation animSlideInRight;
    protected TextView audienceCountView;
    protected View shadowView;
    protected Button chatToggleButton;
    protected BarrageReplyHelper barrageReplyHelper;
    protected ImageView actionIconView;
    protected FloatingTipView floatingTipView;
    protected TextView tipTextView;
    private LinearLayout chatLayout;
    private RelativeLayout bonusTimesLayout;
    private LiveGift luckyGift;
    private FrameLayout noticeContainer;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private GiftPanelView giftPanel;
    private CornerImageView anchorHeadImage;
    private ImageView chatBadge;
    private View shareRedDot;
    private LinearLayout bottomBar;
    private View divider;
    private ImageView barrageSwitchIcon;
    private TextView bonusTimesTimeView;
    private RelativeLayout bonusAnimLayout;
    private ImageView bonusTimesImage;
    private ImageView bonusLightImage;
    private AnimationSet bonusInAnimation;
    private AnimationSet bonusLoopAnimation;
    private Button bonusButton;
    private boolean bonusButtonVisible;
    private KeyboardHeightObserver keyboardHelper;
    private KeyboardPanelSwitcher panelSwitchHelper;
    private LiveHalfWebViewDialog halfWebDialog;
    private PopupWindow popupWindow;
    private boolean guardTipShown;
    private boolean isMiniAppOpen;
    private List<LiveGiftNum> giftNumList;
    private String currentRoomId;
    protected boolean isLoading = false;
    private long countdownMillis;
    private Timer countdownTimer;
    protected BlockingQueue<String> bonusTimesQueue;
    private BlockingQueue<GoldMaterial> giftQueue;
    private boolean bonusAnimating;
    protected boolean fullScreenFlag;
    private boolean giftsLoaded;
    public int currentPage;
    // true 表示是表示公开形象的跑车
    protected boolean isAutoPlay;
    protected boolean floatScreenWin;

    public static class Marker {}

    private class BarrageHeadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // The tag must be a JSONObject. A ClassCastException or any error from the handler
                // is caught and only printed.
                JSONObject tag = (JSONObject) view.getTag();
                onBarrageHeadClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 切回普通聊天 */
    private class ChatModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Message type "0" switches back to normal chat. The hint then follows the barrage
            // toggle and the room's own barrage text if it has one.
            barrageInput.setMessageType("0");
            clearMsgIcon.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    chatInput.setHint(roomExtraInfo.barrageTxt);
                } else {
                    chatInput.setHint(com.lormedex.feizao.R.string.live_input_danmu_tip);
                }
            } else {
                chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint);
            }
        }
    }

    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {
        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            // This returns false so the touch still reaches the chat view after the keyboard is
            // hidden.
            panelSwitchHelper.hideKeyboard();
            return false;
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    // commitAllowingStateLoss lets the removal go through even when the dismiss
                    // comes after state is saved.
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"))
                            .commitAllowingStateLoss();
                }
                if (socialShareDialog != null)
                    socialShareDialog.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The task is posted only when the feature is enabled and a handler exists.
            if (isOneYuanTaskEnabled && LiveBaseActivity.this.handler != null) {
                LiveBaseActivity.this.handler.post(new OneYuanFansTask());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.lormedex.feizao.R.id.live_chat) {
            if (roomInfo != null && roomInfo.moderator != null) {
                presenter.loadFansMedalList(roomInfo.moderator.id);
            }

            //聊天输入按钮
            UserInfoConfig.getInstance().updateIsReadLiveChat(true);
            chatBadge.setVisibility(View.GONE);
            showLiveChatPanel();

            panelSwitchHelper.showKeyboard();
            showBroadcastHintDelayed();
        } else if (id == com.didazb.tv.R.id.playing_ranking_layout_show) { // 排行榜
            if (roomInfo != null && roomInfo.moderator != null) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "rankingListInLiveroom");
                LiveRankActivity.start(this, currentPage, roomParams.get("rid"), roomInfo.moderator.id);
            }
        } else if (id == com.lormedex.feizao.R.id.live_share) { // 分享
            AppConfig.getInstance().updateUserShareMenuRed(false);
            shareRedDot.setVisibility(View.GONE);
            showShareDialog(true, false);
        } else if (id == com.lormedex.feizao.R.id.live_conversation_message) { // 私信
            // The fade animation's duration serves as the double-click window.
            if (Utils.isFastDoubleClick(fadeAnimation.getDuration())) {
                return;
            }
            if (roomInfo != null && roomInfo.moderator != null) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInButtomButton");
                LoginNavigator.openConversation(hostActivity, roomInfo.moderator);
            }
        } else if (id == com.lormedex.feizao.R.id.live_anchor_info_layout1) { // 主播头像
            // The user card does not open while the swipe-back layout is locked.
            if (!swipeBackLayout.locked && roomInfo != null && roomInfo.moderator != null) {
                showUserCard(roomInfo.moderator.trueName, "2", roomInfo.moderator.id,
                        roomInfo.moderator.headPic, anchorHeadImage);
            }
        } else if (id == com.didazb.tv.R.id.item_gif_user_photo) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInGift");
            barrageReplyHelper.onChatMessage((String) v.getTag(com.lormedex.feizao.R.id.tag_first),
                    (String) v.getTag(com.lormedex.feizao.R.id.tag_second),
                    (String) v.getTag(com.lormedex.feizao.R.id.tag_three), "-1");
        } else if (id == com.lormedex.feizao.R.id.swipebacklayout) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "clickScreenToSendFlower");
            sendFlower();
        } else if (id == com.lormedex.feizao.R.id.guard_arrow || id == com.lormedex.feizao.R.id.guard_logo
                || id == com.didazb.tv.R.id.playing_gifts_guard_tip_btn) { // 守护提示按钮
            // 进入守护页面
            if (roomInfo != null && roomInfo.moderator != null) {
                OperationHelper.build().onEvent("ClickGuardButtonOfBroadcastRoom", roomInfo.id);
                showHalfWebDialog(WebConstants.getFullWebMDomain(WebConstants.WEB_MODERATOR_GUARD_URL) +
                        roomInfo.moderator.id, 4);
            }
        } else if (id == com.lormedex.feizao.R.id.live_gift_rl_count_bonus_times) { // 暂停倒计时
            // A tap on the count area only acts while the ripple is on screen. It ends the combo
            // early.
            if (bonusRipple.isShown()) {
                bonusRipple.setVisibility(View.GONE);
                bonusTimesLayout.setVisibility(View.GONE);

                cancelTimer();
                bonusButton.setVisibility(bonusButtonVisible ? View.VISIBLE : View.GONE);
            }
        } else if (id == com.lormedex.feizao.R.id.live_gift_bonus_times_btn_count_time) { // 连击
            // The countdown restarts before the send. If sendSelectedGift returns false, the combo
            // UI is torn down and the method returns, so the ripple never starts.
            startBonusCountdown();
            if (!giftPanel.sendSelectedGift()) {
                bonusRipple.setVisibility(View.GONE);
                bonusTimesLayout.setVisibility(View.GONE);

                cancelTimer();
                bonusButton.setVisibility(bonusButtonVisible ? View.VISIBLE : View.GONE);
                return;
            }
            bonusRipple.startRipple();
        } else if (id == com.didazb.tv.R.id.hot_rank_now_rank) { // 热度排行榜
            this.floatingTipView.showAtLocation(this.divider, android.view.Gravity.CENTER, 0, 0);
            onResumeLive();
            loadHotRank();
        } else if (id == com.didazb.tv.R.id.private_user_logo) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "clickUserImgOfTheOnlineAudience");
            barrageReplyHelper.onChatMessage((String) v.getTag(com.lormedex.feizao.R.id.tag_first),
                    (String) v.getTag(com.lormedex.feizao.R.id.tag_second),
                    (String) v.getTag(com.lormedex.feizao.R.id.tag_three), "-1");
        } else if (id == com.didazb.tv.R.id.rlLuckyContainer) {
            // With no lucky gift set, the panel's selected gift is sent instead.
            if (null == this.luckyGift) {
                giftPanel.sendSelectedGift();
            } else {
                giftPanel.sendGift(this.luckyGift);
            }
        } else if (id == com.didazb.tv.R.id.btn_open_des) { // 开播必看
            UrlActivity.start(hostActivity, WebConstants.getFullWebMDomain(WebConstants.OPEN_DES_URL));
            OperationHelper.build().onEvent("Click_KaiBoBiKan_InLR", roomInfo.id);
        }
    }

    public void updateTipVisibility(boolean show) {
        guardTipShown = show;
        // The guard tip flag is only recorded here. The audience count is hidden while in full
        // screen.
        if (fullScreenFlag) {
            audienceCountView.setVisibility(View.GONE);
        } else {
            audienceCountView.setVisibility(View.VISIBLE);
        }
    }

    public void applyActivityPairInfo(OnActivityPairInfo pairInfo) {
        activityLayout.updatePairInfo(pairInfo);
    }

    public void setPkEnabled(boolean pkEnabled) {
        this.isMiniAppOpen = pkEnabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationPanelEvent event) {
        if (event.isResume()) {
            keyboardHelper.resume();
        } else {
            keyboardHelper.pause();
        }
    }

    public void setBonusButtonVisible(boolean visible) {
        // When gifts can't be shown, the flag is left as it was.
        if (!canShowGift()) {
            return;
        }

        // Only the flag is updated when visible is false. The button is hidden later, when the
        // combo UI next tears down and reads the flag.
        bonusButtonVisible = visible;
        if (visible) {
            bonusButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRoomInfo(LiveRoomInfoBean roomInfoBean) {
        this.roomInfo = roomInfoBean;
        onStopLive();
    }

    public void applyRoomActivities(LiveRoomActivities liveRoomActivities) {
        setupActivityList(liveRoomActivities.activityLists);
        scheduleOneYuanFans(liveRoomActivities.showFans, liveRoomActivities.fansTime);

        refreshWelfare();
        showWelfare();

        OnHoldScreen holdScreen = liveRoomActivities.screen;
        // The notice is shown only when endTime is greater than 1. The value is passed on as the
        // notice duration.
        if (null != holdScreen && holdScreen.endTime > 1) {
            showHoldScreenNotice(holdScreen);
        }
    }

    public void applyRoomGifts(LiveRoomGifts liveRoomGifts) {
        giftNumList = liveRoomGifts.giftSendItem;
        giftPanel.bindRoom(roomInfo, null, webSocket);
        giftPanel.setRoomGifts(liveRoomGifts);
        setExtraGiftNumbers(liveRoomGifts.giftSendItem);
    }

    public void onGiftsLoaded(List<LiveGift> gifts) {
        giftsLoaded = true;
        giftPanel.setGifts(gifts);
    }

    /**
     * 更新直播间信息
     */
    public void applyRoomConfig(LiveRoomConfig liveRoomConfig) {
        fillShareEntity(liveRoomConfig);

        //系统消息
        scheduleRoomMessages(liveRoomConfig.messages);

        applyRoomSettings(liveRoomConfig);

        // isAutoPlay and floatScreenWin change only when the config has regimentPkWin. Otherwise
        // the earlier values stay.
        if (liveRoomConfig.regimentPkWin != null) {
            isAutoPlay = liveRoomConfig.regimentPkWin.isPublicityCard();
            floatScreenWin = liveRoomConfig.regimentPkWin.isFloatScreen();
        }
    }

    public void showHoldScreenNotice(OnHoldScreen notice) {
        // Any existing notice is dismissed and dropped before a new one is built, so the field
        // holds at most one notice.
        if (null != noticeView) {
            noticeView.dismiss();
            noticeView = null;
        }

        noticeView = new NoticeView(this);

        FrameLayout.LayoutParams layoutParams = new
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        noticeView.setLayoutParams(layoutParams);

        noticeContainer.addView(noticeView);

        // The message is repeated three times with two spaces between copies and one trailing
        // space. For msg "A" the text is "A  A  A ".
        String text = notice.msg + "  " + notice.msg + "  " + notice.msg + " ";
        noticeView.setText(text)
                .setOnNoticeClickListener(v -> onHoldScreenClicked(notice, v))
                .setDuration(notice.endTime)
                .setModHeadPic(notice.modHeadPic)
                .setUserHeadPic(notice.userHeadPic)
                .show();
    }

    private void onHoldScreenClicked(OnHoldScreen notice, View view) {
        // notice.rid must not be null. A click on a notice for the room already open does nothing.
        if (notice.rid.equals(currentRoomId)) {
            return;
        }

        // The room switch happens only when canShowGift() is false. overridePendingTransition(0,
        // 0) suppresses the transition animation.
        if (!canShowGift()) {
            enterRoomWithLastRid(notice.rid, currentRoomId, null);
            hostActivity.overridePendingTransition(0, 0);
        }
    }

    public void hideHoldScreenNotice() {
        if (null != noticeView) {
            noticeView.hide();
            noticeView = null;
        }
    }

    public void enqueueGoldMaterial(GoldMaterial material) {
        // offer never blocks. The queue is processed right after each insert.
        giftQueue.offer(material);
        processGoldQueue();
    }

    public void onMLiveJoinResult(OnMLiveJoinResult joinResult) {
        videoChatViewModel.handleJoinResult(joinResult);
    }

    /*麦位信息变更*/
    public void updateVideoChatAnchors(int type, List<VideoChatAnchor> anchors) {
        // roomInfo must be set before anchor updates arrive.
        videoChatViewModel.setMixUrl(roomInfo.mixUrl);
        videoChatViewModel.updateAnchors(type, anchors);
    }

    public void setVideoChatAnchor(VideoChatAnchor anchor) {
        videoChatViewModel.setAnchor(anchor);
    }

    public void openUrl(String url) {
        UrlActivity.start(this, url, false, 8209);
    }

    protected void showHalfWebDialog(String url, int position) {
        // Logged-out users are sent to login instead, and no dialog is created.
        if (!LoginState.getInstance().loggedIn) {
            LoginNavigator.openLogin(this, Constants.REQUEST_CODE_LOGIN);
            return;
        }

        boolean cameraStreamEnable = this instanceof LiveCameraStreamActivity;
        // Only one half web dialog is shown at a time. A second request while one is visible is
        // ignored.
        if (null != halfWebDialog && halfWebDialog.isShowing()) {
            return;
        }

        halfWebDialog = LiveHalfWebViewDialog.newInstance(url, cameraStreamEnable, position);
        // Showing a DialogFragment after onSaveInstanceState throws IllegalStateException, so the
        // dialog is dropped instead.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }

        halfWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
        halfWebDialog.setCallback(new JsBridgeCallback(halfWebDialog));
        // On dismiss, the share dialog dismiss listener also runs: it removes any
        // SocialShareDialog fragment and may post OneYuanFansTask.
        halfWebDialog.setOnDismissListener(new ShareDialogDismissListener());
    }

    private void showLiveChatPanel() {
        bottomBar.setVisibility(View.INVISIBLE);
        chatLayout.setVisibility(View.VISIBLE);
        chatToggleButton.setVisibility(View.GONE);
        setPanelVisible(true);
    }

    /* 首次打开聊天时提示使用广播 */
    private void showBroadcastHintDelayed() {
        // The broadcast hint is skipped in anchor-private rooms and once the stored flag says it
        // was shown. The 300 ms delay comes after the keyboard is requested.
        if (Utils.strBool(roomParams.get("anchor_private"))) {
            return;
        }
        if (UserInfoConfig.getInstance().isShowUseBroadcast) {
            return;
        }
        runDelayed(() -> showBroadcastHintPopup(), 300L);
    }

    private void showBroadcastHintPopup() {
        popupWindow = new PopupWindow();
        popupWindow.setWidth(PopupWindow.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(PopupWindow.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(ResourceUtils.getContext(), com.lormedex.feizao.R.layout.dialog_broadcast_hint, null);
        popupWindow.setContentView(view);
        // The popup is moved 50 dp left and 80 dp up from its drop-down spot under the barrage
        // switch icon.
        popupWindow.showAsDropDown(barrageSwitchIcon, -ResourceUtils.dp(50), -ResourceUtils.dp(80));

        // The flag is stored as soon as the popup shows, so the hint appears only once even if it
        // is dismissed early.
        UserInfoConfig.getInstance().updateIsShowUseBroadcast(true);

        // The popup closes itself after 5 s if it is still showing.
        handler.postDelayed(() -> dismissBroadcastHintPopup(), 5000L);
    }

    private void dismissBroadcastHintPopup() {
        // popupWindow is never null here, because it is assigned before this call is posted.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    protected void checkAndOpenPrivateChat(String uid, String name, String avatar) {
        ChatRepository.getInstance().checkPrivateChat(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<ChatPermissionResult>() {
                    @Override
                    public void onResult(ChatPermissionResult bean) {
                        if (bean.allowed) {
                            LoginNavigator.openPrivateChat(hostActivity, uid, name, avatar);
                        } else {
                            ResourceUtils.showToast(bean.message);
                        }
                    }
                });
    }

    /**
     * 接收到提示时，如果当前没有提示在播放，则播放队列中的下一个。
     */
    private void playNextBonusTimesAnimation() {
        // Only one bonus-times animation plays at a time. The flag is cleared only in
        // onAnimationEnd, which then calls this method again to play the next queued value.
        if (bonusAnimating) {
            return;
        }

        // poll returns null once the queue is empty, and TextUtils.isEmpty catches both null and
        // "". An empty string entry ends the chain and also clears every entry queued behind it.
        String value = bonusTimesQueue.poll();
        if (TextUtils.isEmpty(value)) {
            bonusTimesQueue.clear();
            return;
        }
        bonusAnimating = true;

        int filedDrawable = Utils.getFiledDrawable("ic_icon_bonus_times_", value);
        bonusTimesImage.setBackgroundResource(filedDrawable);
        ((Animation) bonusInAnimation.getAnimations().get(bonusInAnimation.getAnimations().size() - 1)).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Animation animation1 = bonusLoopAnimation.getAnimations().get(0);
                // The light loop repeats without end. Only the clearAnimation calls in
                // onAnimationEnd stop it.
                animation1.setRepeatCount(Animation.INFINITE);

                bonusLightImage.setVisibility(View.VISIBLE);
                bonusLightImage.startAnimation(bonusLoopAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bonusTimesImage.clearAnimation();
                bonusLightImage.clearAnimation();

                bonusTimesImage.setVisibility(View.GONE);
                bonusLightImage.setVisibility(View.GONE);
                bonusAnimLayout.setVisibility(View.GONE);

                bonusAnimating = false;
                playNextBonusTimesAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bonusAnimLayout.setVisibility(View.VISIBLE);
        bonusTimesImage.setVisibility(View.VISIBLE);
        bonusTimesImage.startAnimation(bonusInAnimation);
    }

    /* 连击倒计时，5秒内每10毫秒刷新一次 */
    private void startBonusCountdown() {
        // The old timer is cancelled first so that only one countdown ever ticks. Otherwise a
        // second combo tap would make two timers subtract from the same counter.
        cancelTimer();
        countdownMillis = 5 * 1000;
        countdownTimer = new Timer();
        bonusTimesTimeView.setText(ConstellationUtils.formatCountdown(countdownMillis, 0, "."));
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer thread, so the decrement and view update are posted
                // to the UI thread. countdownMillis is only written there and in
                // startBonusCountdown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownMillis -= 10;
                        bonusTimesTimeView.setText(ConstellationUtils.formatCountdown(countdownMillis, 0, "."));

                        // This is the same teardown as a tap on the combo area or a failed send:
                        // hide the ripple and layout, stop the timer, and restore the bonus button
                        // from bonusButtonVisible.
                        if (countdownMillis <= 0) {
                            bonusRipple.setVisibility(View.GONE);
                            bonusTimesLayout.setVisibility(View.GONE);

                            cancelTimer();
                            bonusButton.setVisibility(bonusButtonVisible ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }, 10, 10);
    }

    // 点击屏幕送花
    @Override
    public boolean onPreviewTouch(MotionEvent event) {
        sendFlower();
        // This returns false so the preview touch is not consumed after a flower is sent.
        return false;
    }

    /**
     * JELLY_BEAN_MR2 is API level 18.
     */
    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static Bitmap decodeRawBitmap(Resources resources, int resId) {
        TypedValue value = new TypedValue();
        // This fills value.density with the density of the bucket the resource resolves to.
        resources.openRawResource(resId, value);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inTargetDensity is set to the density the resource was stored at, so the decode is not
        // rescaled. An image from a 320 dpi bucket on a 480 dpi screen keeps its pixel size
        // instead of growing 1.5x.
        options.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
