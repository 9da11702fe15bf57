package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.live.LiveFragmentRouter;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.feizao.live.itembinder.GameItemBinder;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LiveMiniAppBean;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.LiveRoomConfig;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnAccountChange;
import com.lormedex.feizao.live.model.OnInvitePK;
import com.lormedex.feizao.live.model.OnPKClose;
import com.lormedex.feizao.live.model.OnPKEnd;
import com.lormedex.feizao.live.model.OnPKFail;
import com.lormedex.feizao.live.model.OnPKGift;
import com.lormedex.feizao.live.model.OnPKPublish;
import com.lormedex.feizao.live.model.OnPKPunish;
import com.lormedex.feizao.live.model.OnPKResult;
import com.lormedex.feizao.live.model.OnPKStart;
import com.lormedex.feizao.live.model.OnPlayAnimationBean;
import com.lormedex.feizao.live.model.OnRefusePK;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.model.Welfare;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.presenter.LiveMessagePresenter;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.live.viewmodel.VideoChatViewModel;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.model.GiftEffectViewHolder;
import com.lormedex.feizao.ui.ShadowGradientTextView;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.account.LoginState;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.message.MessageManager;
import tv.guojiang.core.util.NetworkUtils;
import tv.guojiang.core.util.ResourceUtils;

/**
 * @desc 直播间父类 处理公共逻辑
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        FansMedalView, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalLayoutListener,
        LiveWebSocketListener, ServiceRouteListener {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected static final int GIFT_EFFECT_TYPE = 0x3001;
    protected static final int PK_MESSAGE_TYPE = 0x5001;
    protected static final String LIVE_TYPE_CODE = "17";
    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";

    protected static final int MODE_PLAYING = 1;


    protected LiveSocketClient webSocket;
    protected LiveSocketClient flowerSocket;

    protected Map<String, String> roomParams;

    protected LiveRoomInfoBean roomInfo;

    protected AlertDialog alertDialog;
    private Timer heartbeatTimer;// websocket 心跳

    /**
     * 录屏
     */
    protected LiveRecordScreenFirstFragment recordScreenFragment;
    protected BroadcastDanmakuChannel danmakuChannel;
    protected LiveMessagePresenter presenter;
    // 主播id
    protected String anchorId;

    // pk相关布局
    protected LivePKView pkView;

    protected ImageView broadcastHintImage;

    protected VideoChatViewModel videoChatViewModel;

    protected LiveChatFragment chatFragment;

    protected Button firstButton;
    protected Button giftButton;
    protected View contentView;
    protected Button chatToggleButton;
    protected RelativeLayout bottomLayout;

    protected BarrageReplyHelper barrageReplyHelper;
    protected LiveRepository hotRankApi;
    protected ImageView avatarView;

    private GiftPanelView giftPanel;

    private int onlineCount;

    // 分享相关数据
    private ShareEntity shareEntity;
    private String shareUrl;

    // 游戏入口相关
    private RelativeLayout dialogLayout;// 背景布局
    private ImageView dialogIcon;// 图标

    // 宝箱
    private LiveBoxLayout liveBoxLayout;

    private List<OnSendMsgBean> pendingMessages;

    private int pendingIndex;

    private OneYuanFansTask oneYuanFansTask;

    private GameListDialog gameListDialog;

    protected boolean isLoading = false;
    private boolean isClosing;
    private boolean flowerSocketDisabled;
    private GameContentDialog gameContentDialog;
    protected List<String> adminUids;

    private LiveMiniAppBean miniAppBean;
    private List<LiveGiftNum> giftNumList;

    protected LiveFragmentRouter fragmentRouter;
    private String currentRoomId;
    protected List<RelativeLayout> layoutList;
    private List<GiftEffectViewData> giftEffectDataList;

    protected boolean fullScreenFlag;

    private LiveWelfareLayout welfareLayout;

    // 判断是否已获取到礼物列表
    private boolean giftsLoaded;

    public int currentPage;

    public void setRankType(int type) {
        currentPage = type;
    }

    /**
     * 显示PK挑战
     */
    @Override
    public void showPkInvite(OnInvitePK msgPK) {
        // The second argument is true only while a record-screen fragment exists.
        pkView.showInvite(msgPK, recordScreenFragment != null);
    }

    /**
     * 更新PK挑战
     */
    @Override
    public void updatePkInvite(OnInvitePK msgPK) {
        pkView.updateInvite(msgPK, recordScreenFragment != null);
    }


    /**
     * 显示PK拒绝
     */
    @Override
    public void showPkRefuse(OnRefusePK msgRefusePk) {
        pkView.showRefuse(msgRefusePk);
    }

    @Override
    public void onPkStart(OnPKStart msgPkStart) {
        // The record-screen fragment enters PK mode before the PK view updates.
        if (recordScreenFragment != null) recordScreenFragment.setPkMode(true);
        pkView.onStart(msgPkStart);
        handlePkType(msgPkStart.pkType);
    }

    @Override
    public void onPkResult(OnPKResult msgPkResult) {
        pkView.onResult(msgPkResult);
        // The MVP effect plays only when both mvpInfo and the effect URL are present. It is queued
        // on the router first, then playback is triggered.
        if (msgPkResult.mvpInfo != null && !TextUtils.isEmpty(msgPkResult.pkMvpEffectUrl)) {
            OnSendGifBean msgGift = new OnSendGifBean();
            msgGift.androidSvgaEffect = msgPkResult.pkMvpEffectUrl;
            msgGift.mvpNickname = msgPkResult.mvpInfo.nickname;
            msgGift.mvpHeadPic = msgPkResult.mvpInfo.headPic;
            msgGift.isPKMvp = true;
            fragmentRouter.addGiftEffect(msgGift);
            playGiftEffect(4359);
        }
        // A punishment tip appears only when showPunish is set. winner must then be non-null. A
        // winner equal to this room's anchor, or "0", shows nothing.
        if (!msgPkResult.showPunish) return;
        if ((msgPkResult.winner.equals(anchorId) || "0".equals(msgPkResult
                .winner))) {
            return;
        } else {
            pkView.showPunishTip(giftButton);
            pkView.showPunishImage(msgPkResult.punishPic, false);
        }
    }

    @Override
    public void onPkEnd(OnPKEnd msgPkEnd) {
        if (recordScreenFragment != null) recordScreenFragment.setPkMode(false);

        pkView.onEnd(msgPkEnd);
        if (msgPkEnd.mvpInfo != null && !TextUtils.isEmpty(msgPkEnd.pkMvpEffectUrl)) {
            OnSendGifBean msgGift = new OnSendGifBean();
            msgGift.androidSvgaEffect = msgPkEnd.pkMvpEffectUrl;
            msgGift.mvpNickname = msgPkEnd.mvpInfo.nickname;
            msgGift.mvpHeadPic = msgPkEnd.mvpInfo.headPic;
            msgGift.isPKMvp = true;
            fragmentRouter.addGiftEffect(msgGift);
            playGiftEffect(4359);
        }
        // The punish button appears only for type 2 when endMid is this anchor. It is posted 100
        // ms later, while the image shows at once. Every other end hides the punishment UI.
        if (msgPkEnd.showPunish && msgPkEnd.type == 2 && msgPkEnd.endMid != null && msgPkEnd.endMid.equals(anchorId)) {
            runDelayed(this::showPunishButton, 100);
            pkView.showPunishImage(msgPkEnd.punishPic, true);
        } else {
            pkView.hidePunish();
        }

    }

    private void showPunishButton() {
        pkView.showPunishTip(giftButton);
    }


    @Override
    public void onPkGift(OnPKGift msgPkGift) {
        pkView.onGift(msgPkGift);
    }

    @Override
    public void onPkFail(OnPKFail msgPkFail) {
        pkView.onFail(msgPkFail);
    }

    @Override
    public void onPkClose(OnPKClose msgPkClose) {
        pkView.onClose(msgPkClose);
    }

    @Override
    public void onPkPublish(OnPKPublish msgPkPublish) {
        pkView.onPublish(msgPkPublish);
    }

    @Override
    public void onPkPunish(OnPKPunish msgPkPunish) {
        // Type 2 plays punishBoom as an animation, and type 1 posts msg into chat, which needs
        // chatFragment. Every type still reaches pkView.onPunish.
        if (msgPkPunish.type == 2) {
            OnPlayAnimationBean playAnimationBean = new OnPlayAnimationBean();
            playAnimationBean.androidEffect = msgPkPunish.punishBoom;
            playAnimation(playAnimationBean);
        } else if (msgPkPunish.type == 1) {
            SpannableString gapMsg = chatFragment.buildSystemMessage(msgPkPunish.msg);
            chatFragment.addMessage(gapMsg);
        }
        pkView.onPunish(msgPkPunish);
    }

    @Override
    public void onPkConfig(LivePKConfig livePKConfig) {
        // isPk is a Boolean, and null counts as not in PK.
        if (livePKConfig.isPk != null && livePKConfig.isPk) {
            pkView.setPkType(livePKConfig.pkType);
        }
        // The camera-stream activity forces isPlaying to true before it is passed on. roomInfo
        // must be non-null here.
        if (this instanceof LiveCameraStreamActivity) {
            roomInfo.isPlaying = true;
        }
        pkView.setPkConfig(livePKConfig.isPk != null && livePKConfig.isPk, anchorId, livePKConfig, roomInfo.isPlaying);
        handlePkType(livePKConfig.pkType);
    }


    /**
     * Only pkType 3 touches gifts. An already loaded panel is refreshed; otherwise PK gifts are
     * requested for the current room.
     */
    private void handlePkType(int pkType) {
        if (pkType == 3) {
            if (giftsLoaded) {
                giftPanel.refreshGifts();
            } else {
                presenter.loadPkGifts(currentRoomId);
            }
        }
    }


    public void setExtraGiftNumbers(List<LiveGiftNum> extra) {
        giftPanel.setExtraGiftNumbers(extra);
    }


    /**
     * 播放特效
     */
    public void playAnimation(OnPlayAnimationBean bean) {
        final OnSendGifBean gifBean = new OnSendGifBean();
        gifBean.androidSvgaEffect = bean.androidEffect;
        gifBean.isWelfareBox = bean.isWelfareBox;
        fragmentRouter.addGiftEffect(gifBean);
        playGiftEffect(4359);
    }


    public void showGameEntry(List<LiveGame> games) {
        // A null or empty list hides the entry. A new list replaces the click handler with one
        // bound to it.
        if (games == null || games.size() == 0) {
            dialogLayout.setVisibility(View.GONE);
        } else {
            if (UserInfoConfig.getInstance().isOpenGame2) GameListDialog.hasUnreadGames(games);
            dialogLayout.setVisibility(View.VISIBLE);
            dialogLayout.setOnClickListener(view -> onGameEntryClick(games, view));
        }
    }

    private void onGameEntryClick(List<LiveGame> games, View view) {
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.gotoLogin(this, Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if (Utils.isFastDoubleClick()) return;
        // 埋点
        OperationHelper.build().onEvent("ClickBroadcastRoom_GameButton");
        UserInfoConfig.getInstance().updateIsOpenGame(true);
        if (!GameListDialog.hasUnreadGames(games)) {
            dialogIcon.setVisibility(View.GONE);
        }
        // The cast requires showGameEntry to have received an ArrayList; any other List type
        // throws ClassCastException.
        gameListDialog = GameListDialog.newInstance((ArrayList<LiveGame>) games);
        gameListDialog.show(getSupportFragmentManager(), "GameListDialogFragment");
        gameListDialog.setItemListener(new GameItemBinder.GameItemListener() {

            private long lastClickTime;

            @Override
            public void onGameClick(LiveGame game) {
                // The dialog closes before the throttle check, so even an ignored tap closes it.
                gameListDialog.dismissAllowingStateLoss();
                long currentTimeMills = System.currentTimeMillis();
                // 时间判断
                if ((currentTimeMills - lastClickTime) <=
                        400) return;
                lastClickTime = currentTimeMills;
                if (game == null) return;

                if (!GameListDialog.hasUnreadGames(games) && dialogIcon.isShown())
                    dialogIcon.setVisibility(View.GONE);
                if (game.url == null) return;
                OperationHelper.build().onEvent("ClickBroadcastRoom_Game_" + game.type);
                // A widthHeight of 0 opens the full-screen game activity; any other value uses the
                // in-room dialog.
                if (game.widthHeight == 0) {
                    GameActivity.start(mActivity, game);
                } else {
                    gameContentDialog = GameContentDialog.newInstance(game);
                    gameContentDialog.show(getSupportFragmentManager(), "GameContentDialogFragment");
                    gameContentDialog.setDismissListener(new ShareDialogDismissListener());
                }
            }
        });
    }

    /**
     * 账户变化
     */
    @Override
    public void onAccountChange(OnAccountChange msgAccountChange) {
        Logger.d(TAG, "onAccountChange");
        // Only the logged-in user's own balance changes are applied; other uids are ignored.
        if (msgAccountChange.uid != null && msgAccountChange.uid.equals(UserInfoConfig
                .getInstance().id)) {
            UserInfoConfig.getInstance().updateCoin(msgAccountChange.coin);
            giftPanel.setBalance(msgAccountChange.coin);
        }
    }


    public void updateBalance(String coin) {
        UserInfoConfig.getInstance().updateCoin(coin);
        giftPanel.setBalance(coin);
    }


    public void setPendingMessages(List<OnSendMsgBean> pendingMessages) {
        this.pendingMessages = pendingMessages;
        flushPendingMessages();
    }

    // 聊天消息刷新
    public void flushPendingMessages() {
        // Messages are shown only when pendingIndex is 3 and the list is non-empty; otherwise they
        // stay stored for a later flush. Each is marked ignoreUpload before display.
        if (pendingIndex == 3 && pendingMessages != null && pendingMessages.size() != 0) {
            for (OnSendMsgBean msg : pendingMessages) {
                msg.ignoreUpload = true;
                showChatMessage(msg);
            }
            // Dropped after display so the same batch is never shown twice.
            pendingMessages = null;
        }
    }

    public void refreshWelfare() {
        welfareLayout.refresh();
    }

    /**
     * 礼物特效
     */
    private void bindGiftEffectView(View giftEffectView) {
        // The holder is stored as the view's tag for later reuse of the looked-up children.
        GiftEffectViewHolder holder = new GiftEffectViewHolder();
        holder.tvNickname = (TextView)
                giftEffectView.findViewById(com.didazb.tv.R.id.tv_nickname);
        holder.tvGiftName = (TextView) giftEffectView
                .findViewById(com.lormedex.feizao.R.id.tv_gift_name);
        holder.tvGroupGiftNum = (TextView)
                giftEffectView.findViewById(com.lormedex.feizao.R.id.tv_group_gift_num);
        holder.tvGiftGroupCount = (ShadowGradientTextView)
                giftEffectView.findViewById(com.lormedex.feizao.R.id.tv_gift_group_count);
        holder.ivAvatar = (ImageView) giftEffectView
                .findViewById(com.didazb.tv.R.id.iv_avatar);
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInGift");
                // The three user tags must be Strings set on the avatar before a click; unset tags
                // pass null.
                barrageReplyHelper.onUserClick((String) v.getTag(com.lormedex.feizao.R.id.tag_first), (String) v.getTag
                        (com.lormedex.feizao.R.id.tag_second), (String) v.getTag(com.lormedex.feizao.R.id.tag_three), "-1");
            }
        });
        holder.ivGiftIcon = (ImageView) giftEffectView
                .findViewById(com.lormedex.feizao.R.id.iv_gift_icon);
        holder.background = giftEffectView.findViewById(com.lormedex.feizao.R.id.rl_bg_gift);
        holder.tvContinue = giftEffectView.findViewById(com.lormedex.feizao.R.id.tv_continue);
        holder.bgHighLight = giftEffectView.findViewById(com.lormedex.feizao.R.id
                .bg_high_light);
        holder.starsImg = (LottieAnimationView) giftEffectView.findViewById(com.lormedex.feizao.R.id.iv_stars);
        holder.ivActivityIcon = giftEffectView.findViewById(com.lormedex.feizao.R
                .id.iv_activity_icon);

        holder.content = giftEffectView;
        giftEffectView.setTag(holder);
    }

    /**
     * 初始化礼物特效类型
     */
    private void initGiftEffectData() {
        // One data entry per layout, with ids counting up from 4353: three layouts give 4353, 4354
        // and 4355. layoutList must be filled first, and each call appends.
        for (int i = 0; i < layoutList.size(); i++) {
            giftEffectDataList.add(new GiftEffectViewData(i + 4353));
        }
    }

    private void hideView(View view) {
        // Any running animation is stopped before hiding. INVISIBLE keeps the view's space in the
        // layout, unlike GONE.
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
    }

    protected void dismissLoading() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    private void removeFragments() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentTransaction.remove(fragmentList.get(i));
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state is
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 启动聊天连接
     */
    protected void startWebSocket() {
        Logger.log(TAG, "startWebSocket ---------- ", true);
        isClosing = false;
        // Reset the flags that stopWebSocket set, so a reconnect after a stop starts from an open
        // state for both sockets.
        flowerSocketDisabled = false;
        webSocket.connect(buildMessageUrl());
        flowerSocket.connect(buildFlowerUrl());

        // Only one heartbeat timer is created; later calls while it exists reconnect the sockets
        // but add no second schedule. The first beat fires after 3 * 60 * 1000 = 180000 ms, then
        // every 180000 ms, on the Timer's own background thread.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    webSocket.sendHeartbeat();
                    flowerSocket.sendHeartbeat();
                }
            }, 3 * 60 * 1000, 3 * 60 * 1000);
        }
    }

    protected void stopWebSocket() {
        Logger.log(TAG, "stopWebSocket ---------- ", true);
        // Queued messages are cleared and the flags set before disconnecting both sockets.
        MessageManager.getInstance().clear();
        isClosing = true;
        flowerSocketDisabled = true;
        webSocket.disconnect();
        flowerSocket.disconnect();
        if (heartbeatTimer != null) heartbeatTimer.cancel();
    }

    /**
     * 加载房间信息
     */
    public void loadRoomInfo() {
        // Without room info nothing is loaded and no socket is opened.
        if (roomInfo == null) return;
        adminUids = roomInfo.adminUids;

        // Adds to the existing count rather than replacing it.
        onlineCount = onlineCount + roomInfo.onlineNum;

        initAnchorInfo();

        showModerator();
        loadAnchorGuards();

        startWebSocket();

        // roomInfo.moderator must be non-null here. showModerator's null check only returns from
        // that method.
        anchorId = roomInfo.moderator.id;
        presenter.loadAnchorData(anchorId);

        presenter.loadRoomData();
        // Gifts load unless anchor_private is true per Utils.strBool.
        if (!Utils.strBool(roomParams.get("anchor_private"))) {
            presenter.loadGifts(roomInfo.id);
        }

        liveBoxLayout.setAnchorAndRoomId(anchorId, roomInfo.id);
        liveBoxLayout.setOnGetBoxPackageGiftListener(this::refreshBoxGifts);

        // The tip is shown only when onlineNumber is exactly "s".
        updateTipVisibility("s".equals(roomInfo.onlineNumber));

        pkView.setSeats(roomInfo.seats);
        // 显示视频聊天信息
        videoChatViewModel.setMixUrl(roomInfo.mixUrl);
        // Join-number data is fetched only for modes above 1.
        if (roomInfo.joinNumMode > 1) presenter.loadJoinNumData(currentRoomId);
    }

    private void refreshBoxGifts() {
        giftPanel.loadBoxPackageGifts(roomParams.get("rid"));
    }

    private void showWelfare() {
        Welfare welfare = welfareLayout.getWelfare();
        if (welfare == null) return;
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setOnClickListener(view -> onWelfareClick(welfare, view));
    }

    private void onWelfareClick(Welfare welfare, View view) {
        showHalfWebDialog(welfare.getJumpUrl(), 2);
    }

    /**
     * Never runs for the camera-stream activity or a private anchor. It needs no fan relation plus
     * addFan. It stops once beginnerDeadline, in seconds, is earlier than now in seconds. delay is
     * seconds: 5 posts after 5000 ms. One task instance is reused.
     */
    private void scheduleOneYuanFans(boolean addFan, int delay) {
        if (this instanceof LiveCameraStreamActivity) return;
        if (Utils.strBool(roomParams.get("anchor_private"))) return;
        if (!roomInfo.hasFans && addFan) {
            if (UserInfoConfig.getInstance().beginnerDeadline - System.currentTimeMillis() /
                    1000 < 0) return;
            if (oneYuanFansTask == null) oneYuanFansTask = new OneYuanFansTask();
            mainHandler.postDelayed(oneYuanFansTask, delay * 1000);
        }
    }

    /**
     * 显示主播相关信息
     */
    public void showModerator() {
        // Returns before any click listener is set when the moderator or its id is missing.
        if (roomInfo == null || roomInfo.moderator == null || TextUtils.isEmpty(roomInfo.moderator
                .id)) {
            return;
        }
        final String id = roomInfo.moderator.id;
        broadcastHintImage.setOnClickListener(view -> onModeratorClick(id, view));
        // The statistics hint is shown only in the camera-stream activity and only when
        // isShowLiveData is set.
        if (this instanceof LiveCameraStreamActivity && roomInfo.moderator.isShowLiveData)
            broadcastHintImage.setVisibility(View.VISIBLE);
    }

    private void onModeratorClick(String moderatorId, View v) {
        if (Utils.isFastDoubleClick()) return;
        // The network is checked before the statistics page is opened; when offline a toast is
        // shown instead.
        if (!NetworkUtils.isNetworkAvailable(ResourceUtils.getContext())) {
            ResourceUtils.showToast(com.didazb.tv.R.string.net_err_not_force);
            return;
        }

        String url = WebConstants.getFullWebMDomain(WebConstants.LIVE_STATISTICS) + "?mid=" +
                moderatorId;
        showHalfWebDialog(url, -1);
    }

    // 判断是否存在此数量的礼物
    private boolean hasGiftNum(int num) {
        // Only entries with a targetPid other than null or "0" count. A num of "520" matches 520,
        // and non-numeric nums are skipped.
        if (roomInfo == null || giftNumList == null) return false;
        for (LiveGiftNum giftNum : giftNumList) {
            try {
                if (giftNum.targetPid != null && !giftNum.targetPid.equals("0") && Integer
                        .parseInt(giftNum.num) == num) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 加载热榜
     */
    public void loadHotRank() {
        // The request is disposed on ON_DESTROY, so no result arrives after the activity is
        // destroyed. roomInfo.moderator must be non-null.
        hotRankApi.getHotRank(roomInfo.moderator.id).as(AutoDispose
                .autoDisposable(AndroidLifecycleScopeProvider.from(LiveBaseActivity.this, Lifecycle
                        .Event.ON_DESTROY))).subscribe(new ApiObserver<LiveHotRank>() {
            @Override
            public void onSuccess(LiveHotRank liveHotRank) {
                updateHotRank(liveHotRank);
            }
        });

    }

    /**
     * 初始化分享实体
     */
    private void fillShareEntity(LiveRoomConfig liveRoomConfig) {
        // A fresh entity is built on every call.
        shareEntity = new ShareEntity();
        miniAppBean = liveRoomConfig.shareMp;
        shareUrl = liveRoomConfig.shareUrl;
        // Without a configured title, the defaults come from the moderator's trueName and the
        // share path plus the moderator id. The image comes from the config either way.
        if (!TextUtils.isEmpty(liveRoomConfig.shareTitle)) {
            shareEntity.title = liveRoomConfig.shareTitle;
            shareEntity.content = liveRoomConfig.shareContent;
            shareEntity.url = liveRoomConfig.shareUrl;
            shareEntity.imageUrl = liveRoomConfig.sharePic;
        } else {
            shareEntity.title = ResourceUtils.getString(com.lormedex.feizao.R.string.live_share_title);
            shareEntity.content = ResourceUtils.getFormattedString(com.lormedex.feizao.R.string.live_share_content,
                    new Object[]{roomInfo.moderator.trueName});
            shareEntity.url = WebConstants.getFullWebMDomain(WebConstants.SHARE_LIVE_PIX) +
                    roomInfo.moderator.id;
            shareEntity.imageUrl = liveRoomConfig.sharePic;
        }
    }

    private class ChatTouchListener implements LiveChatFragment.ChatTouchCallback {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Returning false lets the chat still handle the touch; this only hides the keyboard.
            keyboardHelper2.hide();
            return false;
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // 关闭分享
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove
                            (getSupportFragmentManager().findFragmentByTag
                                    ("SocialShareDialog"));
                }
                if (socialShareDialog != null) socialShareDialog.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new task instance is posted, not the cached oneYuanFansTask.
            if (isOneYuanTaskEnabled && mainHandler != null) mainHandler.post(new OneYuanFansTask
                    ());
        }
    }

}
