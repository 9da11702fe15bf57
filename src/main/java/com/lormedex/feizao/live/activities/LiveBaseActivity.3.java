package com.lormedex.feizao.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.lormedex.feizao.android.util.ActivityJumper;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.share.SocialSharePlatform;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuSender;
import com.lormedex.feizao.emoji.EmojiPanel;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.live.api.LiveRepository;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.feizao.live.model.LiveDialogShowTask;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.VideoChatAnchor;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.presenter.LiveMessagePresenter;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveAudienceDialog;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveUiHelper;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.live.ui.QuickReplyView;
import com.lormedex.feizao.live.viewmodel.RoomMode;
import com.lormedex.feizao.live.viewmodel.VideoChatViewModel;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.feizao.websocket.SocketClient;
import com.lormedex.feizao.websocket.live.LiveMessageHandler;
import com.lormedex.feizao.websocket.live.LiveMessageListener;
import com.lormedex.feizao.websocket.live.LiveSocketHandler;
import com.lormedex.feizao.websocket.live.LiveSocketListener;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.utils.SharedPreferenceUtils;
import com.gj.effect.GJEffectView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.Serializable;
import java.util.Map;

import kotlin.Unit;
import org.json.JSONObject;
import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.keyboard.util.KeyboardUtils;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.ResourceUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, FansMedalView, CameraPreviewRelativeView.Listener, LiveFansMedalLayout.FansEmblemCallBack, LiveMessageListener, ServiceRouteListener {
    public static final String TAG;
    public static final int REQUEST_CODE_SHARE = 0x201;
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";

    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";
    protected static final int MODE_PLAYING = 0x0001;

    protected ImageView coverImage;

    private AlertDialog confirmDialog;
    private LinearLayout bottomBar2;
    private Button closeButton;
    private EditText chatInput;
    private GiftPanelView giftPanel;
    protected ToggleButton barrageToggle;
    private ImageView clearMsgIcon;
    private ImageView barrageSwitchIcon;
    private LiveFansMedalLayout fansMedalLayout;
    private EmojiPanel emojiPanel;
    private RelativeLayout emojiLayout;
    private GJEffectView effectView;
    private Button conversationButton;
    protected Button chatToggleButton;
    private ImageView floatingTipView;
    protected TextView giftTipView;

    private RecyclerView quickSpeakList;
    private QuickReplyView guardPanel;

    private ImageView bannerImage;
    private ImageView bannerImageB;
    protected VideoChatViewModel videoChatViewModel;

    protected TextView audienceCountView;
    protected Button firstButton;
    protected Button giftButton;
    protected View contentView;
    private View maskView;
    private ImageView closeIcon;
    protected CameraPreviewRelativeView cameraPreview;
    protected BroadcastDanmakuChannel broadcastChannelOne, broadcastChannelTwo;
    protected DanmakuSender danmakuSender;
    private DanmakuChannel danmakuChannelA, danmakuChannelB;
    private DanmakuSender danmuManagerB;
    private View.OnClickListener danmakuClickListener;
    protected TextView countdownText;
    private RelativeLayout comboLayout;
    private Button bonusTimesButton;
    private RelativeLayout bonusTimesLayout;
    protected LinearLayout bottomBar;
    protected LinearLayout playingActivityLeftLayout;
    private LinearLayout batterEffectLayout;
    private ViewGroup anchorInfoContainer;
    protected View onlineUserLayout;
    private RelativeLayout noticeLayout;
    protected FrameLayout chatContainer; // 聊天区域容器
    protected SocketClient webSocket, flowerSocket;
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected LiveMessagePresenter presenter;

    private KeyboardHelper keyboardHelper2;

    private ImageView medalRedDot;

    protected LivePKView pkView;
    private String lastPkAnchorId;
    private String lastPkRoomId;

    protected UserInfoRequest userApi;
    protected LiveRepository hotRankApi;
    protected LiveUiHelper liveUiHelper;

    protected String currentTag;
    protected Animation animActionSheetOut;
    protected Animation fadeAnimation;
    protected Animation animSlideOutRight;
    protected Animation animSlideInRight;

    private View.OnTouchListener touchListener;

    private FansMedalListBean fansMedalList;

    private Button bonusButton;
    private LiveWelfareLayout welfareLayout;
    private BarrageInputPlaceholder barrageInput;

    private boolean isMiniAppOpen;

    protected boolean isLoading = false;
    protected boolean notForceMode;

    protected LiveRecordScreenFirstFragment recordScreenFragment;

    LiveSocketListener liveSocketListener;
    EmojiPanel.OnEmojiClickListener emojiListener;

    public static class EmptyHolder {
    }

    private class JsonTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The clicked view's tag must be a JSONObject. Any other tag throws here and is
                // only printed.
                JSONObject jObject = (JSONObject) v.getTag();
                onBarrageHeadClick(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageHintClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clearing the reply target resets the barrage type to "0" and restores the hint that
            // matches the barrage toggle.
            barrageInput.setBarrageType("0");
            clearMsgIcon.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    chatInput.setHint(roomExtraInfo.barrageTxt);
                } else {
                    chatInput.setHint(com.lormedex.feizao.R.string.live_input_danmu_tip);
                }
            } else {
                chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint); // 恢复显示普通输入框提示
            }
        }
    }

    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            keyboardHelper2.hide();
            // Returning false lets the chat list still handle the touch after the keyboard hides.
            return false;
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager()
                            .findFragmentByTag("SocialShareDialog"));
                }
                // Errors in the fragment lookup or release are caught, so the task below is still
                // posted.
                if (socialShareDialog != null) {
                    socialShareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task is posted only when enabled and a handler exists, so it runs after the
            // dismiss completes.
            if (isOneYuanTaskEnabled && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }

    // 全屏模式下隐藏或显示直播间控件
    private void applyFullscreenLayout(View view, boolean isHiddenMode, int rotation) {
        // In hidden mode all room controls are gone. The given view takes clicks only while
        // hidden.
        anchorInfoContainer.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        onlineUserLayout.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        noticeLayout.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        playingActivityLeftLayout.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        audienceCountView.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        bottomBar.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        batterEffectLayout.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        effectView.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        view.setClickable(isHiddenMode);
        // Leaving hidden mode closes the panel, and entering it shows the chat panel. Fans mode is
        // always the opposite of hidden mode.
        if (!isHiddenMode) {
            setPanelVisible(false);
        } else {
            showLiveChatPanel();
        }
        setFansMode(!isHiddenMode);
    }

    private void handleViewClick(View view) {
        int id = view.getId();
        if (id == com.lormedex.feizao.R.id.ivEmoji) {
            // The emoji panel is built once, on first click, and reused afterwards.
            if (emojiPanel == null) {
                emojiPanel = new EmojiPanel(context, emojiLayout);
                emojiPanel.setOnEmojiClickListener(emojiListener);
            }
        } else if (id == com.lormedex.feizao.R.id.ry_medal_open) {
            medalRedDot.setVisibility(View.GONE);
            // The stored medal red flag is written only while it is still set.
            if (AppConfig.getInstance().isShowMedalRed) {
                AppConfig.getInstance().updateLiveMedalRed(false);
            }
        } else if (id == com.lormedex.feizao.R.id.tv_quick_speak) {
            OperationHelper.build().onEvent("Click_QuickReplyButton_InChatPanel");
            // A quick reply turns barrage off, in both the toggle and the switch icon, so the
            // reply goes out as normal chat.
            if (barrageToggle.isChecked()) {
                barrageToggle.setChecked(false);
            }
            if (barrageSwitchIcon.isSelected()) {
                barrageSwitchIcon.setSelected(false);
                chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always closes the keyboard.
        keyboardHelper2.hide();
    }

    private void initGiftDialog() {
        confirmDialog = new AlertDialog.Builder(context).create();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal, however caused, restores the bottom bar and the chat toggle and
                // marks the gift panel closed.
                giftPanel.setShowing(false);
                bottomBar2.setVisibility(View.VISIBLE);
                chatToggleButton.setVisibility(View.VISIBLE);
            }
        });
    }

    // 调整聊天区域的底部锚点
    protected void updateBottomAnchor(boolean isPost) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        // When isPost is true, the chat area sits above groupChat; otherwise it sits above the
        // bottom menu.
        params.addRule(RelativeLayout.ABOVE, !isPost ? com.lormedex.feizao.R.id.live_bottom_menu_layout : com.lormedex.feizao.R.id.groupChat);
        chatContainer.setLayoutParams(params);
    }

    private void showGiftDialog() {
        // The dialog is shown before the content and window attributes are set, and the attributes
        // are applied afterwards.
        confirmDialog.show();
        confirmDialog.setContentView(giftPanel);
        Window window = confirmDialog.getWindow();
        // Only type 3 PK, still running, keeps a PK anchor in the gift panel. In every other case
        // the PK anchor is cleared.
        if (pkView.isInPk() && !pkView.isPkOver() && pkView.getPkType() == 3) {
            // If the opponent room changed, the remembered anchor is reset, so the anchor check
            // below treats it as new and forces a refresh.
            if (!lastPkRoomId.equals(pkView.getOtherRoomId())) {
                lastPkAnchorId = "";
            }
            // The panel is refreshed only when the opponent anchor differs from the one last
            // shown. This avoids a refresh on every open during the same PK.
            boolean isLeft = !lastPkAnchorId.equals(pkView.getOtherAnchorId());
            boolean isOver = pkView.isPkOver();
            if (pkView != null && isLeft && !isOver) {
                giftPanel.refreshPkAnchor();
                // Nulls are stored as "" so the equals calls on these fields on the next open have
                // a non-null receiver.
                lastPkAnchorId = pkView.getOtherAnchorId() == null ? "" : pkView.getOtherAnchorId();
                lastPkRoomId = pkView.getOtherRoomId() == null ? "" : pkView.getOtherRoomId();
            }
            handlePkType(3);
        } else {
            giftPanel.clearPkAnchor();
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(com.lormedex.feizao.R.style.bottom_dialog);
        // A dim amount of 0 leaves the screen behind the full-size bottom panel undarkened.
        window.setDimAmount(0);
    }

    @Override
    public void initViews() {
        audienceCountView.setText("0");
        // On windows shorter than 620 dp, the combo effect layout is moved under the title bar
        // instead of sitting above its default anchor.
        if (ResourceUtils.px2dp(KeyboardUtils.getWindowHeight(getWindow())) < 620){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.addRule(RelativeLayout.BELOW, com.lormedex.feizao.R.id.view_title);
            batterEffectLayout.setLayoutParams(layoutParams);
        }

        // Channel B is added before channel A. Both danmaku senders share one click listener that
        // reads a JSONObject tag.
        danmuManagerB = new DanmakuSender();
        danmakuClickListener = new JsonTagClickListener();
        danmuManagerB.addChannel(danmakuChannelB);
        danmuManagerB.addChannel(danmakuChannelA);
        danmakuChannelA.setOnClickListener(danmakuClickListener);
        danmakuChannelB.setOnClickListener(danmakuClickListener);

        danmakuSender = new DanmakuSender();
        danmakuSender.addChannel(broadcastChannelOne);
        danmakuSender.addChannel(broadcastChannelTwo);
        broadcastChannelOne.setOnClickListener(danmakuClickListener);
        broadcastChannelTwo.setOnClickListener(danmakuClickListener);

        // Both sockets are only built here. They are connected in onResume.
        LiveMessageHandler socketCallback = new LiveMessageHandler(this);
        webSocket = new SocketClient.Builder(socketCallback).build();
        flowerSocket = new SocketClient.Builder(new LiveSocketHandler(liveSocketListener)).build();
        presenter = new LiveMessagePresenter(this, this, isAnchorMode());
        fansMedalLayout.setFansEmblemCallBack(this);
        fansMedalLayout.setLiveRouteService(this);
        audienceCountView.setOnClickListener((view -> openOnlineUsers(view)));

        guardPanel = new QuickReplyView(this);
        // Quick reply actions are sent as chat with barrage off and type "0".
        guardPanel.bind(quickSpeakList, (action -> requestRoomAction(action)));
    }

    private void openOnlineUsers(View view) {
        // 用户未登录则跳转登录页
        if (!LoginState.getInstance().isLogin) {
            ActivityJumper.openLogin(this, Constants.REQUEST_CODE_LOGIN);
            return;
        }

        LiveRoomInfoBean bean = roomInfo;
        // The audience dialog opens only once room info with an id is loaded and isMiniAppOpen is
        // set. Otherwise the click does nothing.
        if (bean != null && bean.id != null && isMiniAppOpen) {
            // In this mode a toast replaces the dialog.
            if (notForceMode) {
                ResourceUtils.showToast(com.didazb.tv.R.string.net_err_not_force);
                return;
            }
            LiveAudienceDialog
                    .newInstance(roomInfo.id, false)
                    .show(getSupportFragmentManager(), "LiveOnlineUsersDialog");
        }
    }


    private Unit requestRoomAction(String action) {
        barrageInput.sendChat(action, false, "0");
        return null;
    }

    @Override
    protected void bindListeners() {
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event is consumed. Editor actions that arrive without an event fall
                // through to the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 消费回车键
                    return true;
                }
                return false;
            }
        });
        maskView.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        chatToggleButton.setOnClickListener(this);
        clearMsgIcon.setOnClickListener(new BarrageHintClickListener());
        closeButton.setOnClickListener(barrageInput);
        barrageToggle.setOnCheckedChangeListener(new BarrageCheckedListener());
        barrageSwitchIcon.setOnClickListener(new BarrageToggleClickListener());
        chatContainer.setOnClickListener(this);
        comboLayout.setOnClickListener(this);
        bonusTimesButton.setOnClickListener(this);
        bonusTimesLayout.setOnClickListener(this);
        bonusTimesButton.setOnTouchListener(touchListener);
        // The camera preview listener is skipped only for page tag "2".
        if (getPageTag() == null || !"2".equals(getPageTag())) {
            cameraPreview.setListener(this);
        }
        firstButton.setOnClickListener(this);
        giftButton.setOnClickListener(new SendGiftClickListener());
        contentView.setOnClickListener(this);
        conversationButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        bannerImageB.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        bonusButton.setOnClickListener(this);
        welfareLayout.setOnWelfareClickListener((this::handleViewClick));
        bindExtraListeners();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userApi = UserInfoRequest.getInstance();
        hotRankApi = LiveRepository.getInstance();

        Logger.error(TAG, "initData");
        animActionSheetOut = AnimationUtils.loadAnimation(context, com.lormedex.feizao.R.anim.actionsheet_dialog_out);
        fadeAnimation = AnimationUtils.loadAnimation(context, com.lormedex.feizao.R.anim.actionsheet_dialog_in);
        animSlideInRight = AnimationUtils.loadAnimation(context, com.didazb.tv.R.anim.a_slide_in_right);
        animSlideOutRight = AnimationUtils.loadAnimation(context, com.lormedex.feizao.R.anim.a_slide_out_right);
        bonusInAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, com.lormedex.feizao.R.anim.anim_live_gift_num_times_scale);
        bonusLoopAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, com.lormedex.feizao.R.anim.rotate_0_360_anim);
        currentTag = UserInfoConfig.getInstance().id;
        // roomParams must already hold "rid" before initData runs. The view model below is keyed
        // by this id.
        currentRoomId = roomParams.get("rid");

        videoChatViewModel = new ViewModelProvider(this).get(VideoChatViewModel.class);
        videoChatViewModel.setRoomId(currentRoomId);

        // The previous room is closed and state is reset before new room info is loaded.
        onRoomClosed();
        resetRoomState();
        initGiftEffectData();
        loadRoomInfo();
        // 添加余额
        if (LoginState.getInstance().isLogin) {
            String coinString = UserInfoConfig.getInstance().coin;
            if (!Utils.isStrEmpty(coinString)) {
                giftPanel.coin = coinString;
            }
            String lowCoinString = UserInfoConfig.getInstance().lowCoin;
            if (!Utils.isStrEmpty(lowCoinString)) {
                giftPanel.lowCoin = lowCoinString;
            }
        }
        hideTopPanel(fullScreenFlag);

        giftPanel.setCallback(new GiftPanelView.Callback() {

            @Override
            public void onPlayChat() {
                onPlayChatClicked();
            }

            @Override
            public void onUpdateGuardTip() {
                updateGuardTip();
            }

            @Override
            public int getLeftMedal() {
                // -1 means the medal list has not been loaded yet.
                return fansMedalList != null ? fansMedalList.leftMedal : -1;
            }

            @Override
            public boolean hasMedal() {
                return fansMedalList != null ? fansMedalList.modHasMedal : false;
            }

            @Override
            public void onTipVisibilityChanged(boolean isShow) {
                floatingTipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRuleClick(int giftId) {
                // Only gifts 22 and 31 have rule pages. Other ids are ignored.
                if (giftId == 22) {
                    String h5Web = WebConstants.getFullWebMDomain(WebConstants.BLIND_BOX_RULE);
                    openWebPage(h5Web, -1);
                } else if (giftId == 31) {
                    String h5Web = WebConstants.getFullWebMDomain(WebConstants.AR_GIFT_RULE);
                    openWebPage(h5Web, -1);
                }
            }

            @Override
            public void dismissPanel() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        boolean hasReadChat = UserInfoConfig.getInstance().isReadLiveChat;
        videoChatViewModel.getRoomModeObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(mode -> onRoomModeChanged(mode));

        videoChatViewModel.getVideoChatAnchor().observe(this, anchor -> onAnchorChanged(anchor));

        // The gift tip shows once per install. The flag is stored as "1" right after it is first
        // shown.
        if (!Utils.getBooleanFlag(SharedPreferenceUtils.getString(context, GUIDE_GIFT_TIP))) {
            giftTipView.setVisibility(View.VISIBLE);
            SharedPreferenceUtils.putString(context, GUIDE_GIFT_TIP, "1");
        }

        giftTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftTipView.setVisibility(View.GONE);
            }
        });
    }

    private void onRoomModeChanged(RoomMode mode) throws Exception {
        setRoomBackground(mode);

        // The chat area is 150 dp in normal mode and 128 dp in other modes. At density 3 that is
        // 450 px versus 384 px.
        int height = ResourceUtils.dp2px(mode == RoomMode.NORMAL ? 150 : 128);
        chatContainer.getLayoutParams().height = height;
        chatContainer.requestLayout();
    }

    private void onAnchorChanged(VideoChatAnchor anchor) {
        barrageReplyHelper.atUser(anchor.nickname, anchor.uid, anchor.headPic, "");
    }

    private void setRoomBackground(RoomMode mode) {
        // Normal mode has no background, and other modes use the linked-mic drawable.
        floatView.setBackgroundDrawable(mode == RoomMode.NORMAL ? null : ResourceUtils.getResources().getDrawable(com.didazb.tv.R.drawable.bg_live_lm));
    }

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		Logger.error(TAG, "onSaveInstanceState");
		savedInstanceState.putParcelable("room_info", roomInfo);
		// The map is cast to Serializable, so its implementation must be serializable. The keys
		// here must match those read in onRestoreInstanceState.
		savedInstanceState.putSerializable("anchor_rid", (Serializable) roomParams);
		savedInstanceState.putInt("screenOrientation", layoutMode);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Logger.error(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		// A missing key reads as 0 orientation.
		layoutMode = savedInstanceState.getInt("screenOrientation");
		Logger.info(TAG, "onRestoreInstanceState : " + layoutMode);
		roomParams = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
		roomInfo = savedInstanceState.getParcelable("room_info");
	}

	@Override
    public void onResume() {
        super.onResume();
        // Sockets reconnect only when disconnected. The presenter is told of the reconnect only
        // for the message socket.
        if (!webSocket.isConnected()) {
            webSocket.connect();
            presenter.onReconnect();
        }

        if (!flowerSocket.isConnected()) {
            flowerSocket.connect();
        }

        // The keyboard flag is reset because the keyboard is not shown when returning to the page.
        isKeyboardShown = false;

        showQueuedDialogs();
    }

    private void showQueuedDialogs() {
        // The size is read once, so tasks queued while this loop runs wait for the next resume.
        // Every task is polled and removed, and any type other than 1 or 2 is dropped without
        // being shown.
        int size = LiveFullDialogQueue.INSTANCE.size();

        for (int i = 0; i < size; i++) {
            LiveDialogShowTask poll = LiveFullDialogQueue.INSTANCE.poll();
            // The queue can hold fewer items than the size read above, so a null poll is skipped
            // rather than dereferenced.
            if (poll == null) {
                continue;
            }

            if (poll.getType() == 1) {
                showFullWebDialog(poll.getUrl());
            } else if (poll.getType() == 2) {
                showFullWebViewAnimation(poll.getUrl());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the bottom bar is not on screen (the keyboard input is up), back only closes the
        // keyboard.
        if (!bottomBar2.isShown()) {
            keyboardHelper2.hide();
        } else {
            // A focus state of 2 makes back send message 20481 and stay on the page, before the
            // exit check runs.
            if (2 == mIsNeedFocus) {
                sendEmptyMsg(20481);
                return;
            }
            // Exit needs two presses less than 2000 ms apart. A press at 10000 ms shows the toast
            // and records the time. A press at 11500 ms (1500 ms later) finishes the activity. A
            // press at 12500 ms would show the toast again.
            if (System.currentTimeMillis() - lastFlowerTime > 2 * 1000) {
                ResourceUtils.showToast(com.lormedex.feizao.R.string.a_playing_exit_confirm);
                lastFlowerTime = System.currentTimeMillis();
                return;
            }
            finish();
        }
    }

    // 底部栏是否隐藏
    protected boolean isChatPanelHidden() {
        // isShown is also false when an ancestor is hidden or the view is detached.
        return !bottomBar2.isShown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SocialSharePlatform.release();
        if (intent != null) {
            // The old room id must be read before roomParams is replaced below.
            String oldRid = roomParams.get("rid");
            roomParams = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            fullScreenFlag = Utils.strBool(roomParams.get("anchor_private"));

            // 屏蔽相同的直播间
            if (oldRid.equals(roomParams.get("rid"))) {
                return;
            }

            reloadRoom();
        }
    }

}
