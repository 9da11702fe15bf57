package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import com.bumptech.glide.Glide;
import com.lormedex.feizao.adapters.ModeratorGuardAdapter;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.live.LiveFragmentRouter;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.model.LiveDialogShowTask;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LiveRoomActivityBean;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.LiveRoomInfoMessageBean;
import com.lormedex.feizao.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.FloatingTipView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LuckyProgressView;
import com.lormedex.feizao.ui.HorizontalListView;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.ui.util.HeadSVGAUtil;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.guojiang.common.config.ChannelConfig;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.util.ResourceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        FansMedalView, CameraPreviewRelativeView.PreviewCallback,
        LiveFansMedalLayout.FansMedalCallback,
        LiveWebSocketListener, ServiceRouteListener {

    public static final String TAG;

    public static final int MSG_RECORD_SAVE = 4629;


    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";    // 直播统计引导完成状态存储的key
    /**
     * 礼物提示引导的key
     */
    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";


    protected View mContentView2;
    protected Button mChatToggleBtn;
    protected RelativeLayout mBottomLayout;
    private KeyboardHelper keyboardHelper2;
    protected BroadcastDanmakuChannel danmakuChannel;
    protected SwipeBackLayout swipeBackLayout;
    protected LiveSocketClient flowerSocket;
    protected Animation animSlideOutRight;
    protected LiveRoomInfoBean roomInfo;
    protected Map<String, String> roomParams;

    protected boolean isLoading = false;

    /**
     * Holds full-screen animation messages until the full dialog's page has loaded.
     */
    protected ConcurrentLinkedQueue<JSONObject> jsonMessageQueue;
    private boolean isRechargeReturnPending;
    private LiveHalfWebViewDialog fansWebDialog;
    private LiveHalfWebViewDialog halfWebDialog;

    /**
     * 聊天框点击监听
     */
    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Returning false lets the touch continue to the chat view after the keyboard is
            // hidden.
            keyboardHelper2.hide();
            return false;
        }
    }

    /**
     * 点击弹幕后更新输入框提示
     */
    private class BarrageHintClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tap resets the barrage cost to "0". The hint then follows the barrage toggle
            // and the room's barrage text.
            barrageInput.setBarrageCost("0");
            mClearMsgIcon.setVisibility(View.GONE);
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

    private ImageView bannerImage, bannerImageB;

    protected RelativeLayout guardLayout;
    private HorizontalListView guardListView;

    private ModeratorGuardAdapter guardAdapter;

    private HeadSVGAUtil headSvgaUtil;

    volatile boolean fullDialogOpening;

    private Button bonusButton;
    private boolean bonusButtonVisible;

    public static class EmptyHolder {
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }
                if (socialShareDialog != null) {
                    socialShareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The one-yuan fans task is posted only after the share dialog closes, and only if it
            // is enabled.
            if (isOneYuanTaskEnabled && mHandler != null) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    private LuckyProgressView luckyProgress;

    LiveFullWebViewDialog fullDialog;

    private LiveFullWebViewDialog fullUrlDialog;

    /**
     * 用来定义房间列表
     */
    protected List<RelativeLayout> layoutList;

    /**
     * 用来定义发送横幅数据的集合
     */
    protected ArrayList<SparseArray<String>> sparseList;

    protected LiveRepository hotRankApi;

    protected LiveFragmentRouter giftEffectAdapter;
    protected BarrageReplyHelper barrageReplyHelper;

    protected ImageView coverImage;

    protected LiveActivityLayout activityLayout;
    protected FloatingTipView floatingTipView;

    protected TextView countdownText;
    protected TextView audienceCountView;
    private TextView anchorNicknameView, anchorNicknameView1;
    private CornerImageView anchorHeadImage;
    private ImageView anchorPhotoVIcon;
    private View anchorInfoLayout1;
    private TextView beautyIdText, beautyIdTextAlt;
    private GiftPanelView giftPanel;

    private RelativeLayout comboLayout;
    private ImageView luckyIcon;
    private TextView comboNumText;
    private TextView comboCoinText;
    private Disposable comboTimerDisposable;
    private SVGAImageView avatarBoxSvga;
    private ImageView guardTipIcon;

    /**
     * 显示房间活动列表
     *
     * @param list
     */
    private void showRoomActivities(List<LiveRoomActivityBean> list) {
        // In a private anchor room the activity list is never changed, neither shown nor hidden.
        if (Utils.strBool(roomParams.get("anchor_private"))) {
            return;
        }
        if (list != null && list.size() != 0) {
            activityLayout.setVisibility(View.VISIBLE);
            activityLayout.setData(list);
            activityLayout.setOnItemClickListener(bean -> onActivityItemClick(bean));
            return;
        }
        activityLayout.setVisibility(View.GONE);
    }

    private void onActivityItemClick(LiveRoomActivityBean bean) {
        // The URL opens only when logoJumpKey is set and the tap is not a fast double click.
        if (!TextUtils.isEmpty(bean.logoJumpKey) && !Utils.isFastDoubleClick()) {
            openWebUrl(bean.logoJumpUrl, 4);
            return;
        }
    }

    /**
     * 主播信息
     */
    private void initAnchorInfo() {
        // Without a moderator id, none of the anchor header views are updated.
        if (roomInfo.moderator == null || roomInfo.moderator.id == null) {
            return;
        }
        Logger.log(TAG, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);

        // Style 4 uses a 2 dp rounded-corner avatar and its own background; every other style uses
        // a circular avatar.
        if (ChannelConfig.getInstance().liveStyle == 4) {
            ImageLoader.getInstance().loadImage(mActivity, anchorHeadImage, roomInfo.moderator.headPic);
            anchorHeadImage.setType(1);
            anchorHeadImage.setCornerRadius(ResourceUtils.dp2px(2));

            anchorInfoLayout1.setBackground(ResourceUtils.getResources().getDrawable(com.lormedex.feizao.R.drawable.bg_live_status_4));
        } else {
            ImageLoader.getInstance().loadCircleImage(mActivity, anchorHeadImage, roomInfo.moderator.headPic);
            anchorHeadImage.setType(0);
            anchorInfoLayout1.setBackground(ResourceUtils.getResources().getDrawable(com.lormedex.feizao.R.drawable.bg_live_status));
        }
        // 头像框
        String headPicFrame = roomInfo.moderator.headPicFrame;
        String headPicFrameEffect = roomInfo.moderator.headPicFrameEffect;
        if (avatarBoxSvga != null) {
            // The animated frame effect takes precedence over the static frame image. With neither
            // set, the frame view is hidden.
            if (!TextUtils.isEmpty(headPicFrame) || !TextUtils.isEmpty(headPicFrameEffect)) {
                avatarBoxSvga.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(headPicFrameEffect)) {
                    headSvgaUtil.play2(headPicFrameEffect);
                } else {
                    Glide.with(this).load(headPicFrame).into(avatarBoxSvga);
                }


            } else {
                avatarBoxSvga.setVisibility(View.GONE);
            }
        }

        earnCoin = roomInfo.moderator.earnCoin;
        earnCoinText.setText("" + roomInfo.moderator.earnCoin);

        // The verified icon shows only when verified equals COMMON_TRUE_NUM.
        anchorPhotoVIcon.setVisibility((Constants.COMMON_TRUE_NUM.equals(roomInfo.moderator.verified) ? View.VISIBLE : View.GONE));

        if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
            anchorNicknameView.setText(roomInfo.moderator.trueName);
            anchorNicknameView1.setText(roomInfo.moderator.trueName);
        }

        String fuidText = roomInfo.moderator.fuidText;
        String beautyId = roomInfo.moderator.beautyId;
        // When fuidText is present, the id uses the format that includes fuidText alongside
        // beautyId.
        if (!TextUtils.isEmpty(fuidText)) {
            beautyIdText.setText(ResourceUtils.getString(com.didazb.tv.R.string.beauty_user_id, fuidText, beautyId));
            beautyIdTextAlt.setText(ResourceUtils.getString(com.didazb.tv.R.string.beauty_user_id, fuidText, beautyId));
        } else {
            beautyIdText.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.live_current_uid, beautyId));
            beautyIdTextAlt.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.live_current_uid, beautyId));
        }

        String fuidColor = roomInfo.moderator.fuidColor;
        if (!TextUtils.isEmpty(fuidColor)) {
            // Color.parseColor throws IllegalArgumentException for an unparsable value, and it is
            // not caught here.
            beautyIdText.setTextColor(Color.parseColor(fuidColor));
            beautyIdTextAlt.setTextColor(Color.parseColor(fuidColor));
        } else {
            beautyIdText.setTextColor(getResources().getColor(com.lormedex.feizao.R.color.a_text_color_99ffffff));
            beautyIdTextAlt.setTextColor(getResources().getColor(com.lormedex.feizao.R.color.a_text_color_99ffffff));
        }
        // This shows onlineCount as it stands at the time of this call.
        audienceCountView.setText(String.valueOf(onlineCount));
    }

    /**
     * 观看人数
     */
    private int onlineCount;

    private TextView earnCoinText;


    private void initGuardViews() {
        guardLayout = (RelativeLayout) (findViewById(com.lormedex.feizao.R.id.guard_layout));
        bannerImage = (ImageView) (findViewById(com.lormedex.feizao.R.id.guard_arrow));
        bannerImageB = (ImageView) (findViewById(com.lormedex.feizao.R.id.guard_logo));
        guardListView = (HorizontalListView) findViewById(com.lormedex.feizao.R.id.guard_listview);
        coverImage = (ImageView) findViewById(com.didazb.tv.R.id.private_user_logo);
        guardAdapter = new ModeratorGuardAdapter(mActivity);

        // With guards disabled, INVISIBLE keeps the guard area's space in the layout.
        if (AppConfig.getInstance().showGuard) {
            guardLayout.setVisibility(View.VISIBLE);
            guardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LiveAnchorGuard item = (LiveAnchorGuard) guardAdapter.getItem(position);
                    // Tapping a guard opens a chat reply addressed to that guard.
                    barrageReplyHelper.onChatMessage(item.nickname, item.uid, item.headPic, item.type);
                }
            });
            guardListView.setAdapter(guardAdapter);
        } else {
            guardLayout.setVisibility(View.INVISIBLE);
        }

        giftPanel.setGuardTipVisible(AppConfig.getInstance().showGuard);
    }

    /**
     * 显示全屏H5
     *
     * @param url
     */
    private void showFullWebDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        keyboardHelper2.hide();

        try {
            fullUrlDialog = LiveFullWebViewDialog.newInstance(url, 1);
            fullUrlDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            fullUrlDialog.setJsBridge(new JsBridgeCallback(fullUrlDialog));
        } catch (Exception e) {
            // If showing fails, the URL is queued as type 1. Unlike the animation path, this push
            // has no duplicate check.
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(1, url));
        }

    }

    /**
     * 充值界面
     */
    public void showRechargeDialog() {
        // Users who are not logged in are sent to login with REQUEST_CODE_LOGIN instead of seeing
        // the dialog.
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this, Constants.REQUEST_CODE_LOGIN);
            return;
        }
        // Prevents a second recharge dialog from opening over one that is already showing.
        if (fansWebDialog != null && fansWebDialog.isShowing()) {
            return;
        }
        String rechargeUrl = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL_HALF + "?via=room");
        fansWebDialog = LiveHalfWebViewDialog.newInstance(rechargeUrl, mActivity instanceof LiveCameraStreamActivity, 8);
        // Showing a DialogFragment after the state is saved throws IllegalStateException. In that
        // case the dialog is created but not shown, and the next call creates a new one because
        // this one is not showing.
        if (!getSupportFragmentManager().isStateSaved()) {
            fansWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
            fansWebDialog.setJsBridge(new JsBridgeCallback(fansWebDialog));
            fansWebDialog.setOnDismissListener(new ShareDialogDismissListener());
        }
        fansWebDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The half web page is refreshed only once, when a recharge return is pending; the
                // flag is then cleared.
                if (halfWebDialog != null & isRechargeReturnPending) {
                    halfWebDialog.webContainer.refresh();
                    isRechargeReturnPending = false;
                }
            }
        });

    }

    /**
     * 显示全屏H5动画
     *
     * @param url
     */
    private void showFullWebViewAnimation(String url) {
        // Once the layout has been swiped back, pending animation messages are discarded rather
        // than kept for later.
        if (swipeBackLayout.isSwipedBack) {
            jsonMessageQueue.clear();
            return;
        }
        try {
            keyboardHelper2.hide();
            // While a full dialog is opening, further calls return at once and leave their
            // messages queued. The flag is volatile so every thread reads its latest value.
            if (fullDialogOpening) {
                return;
            }
            Logger.info(TAG, "准备炸房");
            if (fullDialog == null || (fullDialog != null && !fullDialog.isShowing())) {
                fullDialogOpening = true;
                Logger.info(TAG, "空的Dialog 或者Dialog 未展示");
                fullDialog = LiveFullWebViewDialog.newInstance(url, -1);
                fullDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                fullDialog.setJsBridge(new JsBridgeCallback(fullDialog) {
                });
            } else {
                // Queued messages are drained only once the page has loaded. Until then they stay
                // in jsonMessageQueue for a later call.
                if (fullDialog.isShowing() && fullDialog.isPageLoaded()) {
                    Logger.debug(TAG, "接着炸房... ,还有数据吗：" + !jsonMessageQueue.isEmpty());
                    while (!jsonMessageQueue.isEmpty()) {
                        JSONObject msg = jsonMessageQueue.poll();
                        Logger.debug(TAG, "接着调用js showWebviewAnimation " + msg.toString());
                        // Every queued message goes through toJsStringLiteral before being placed
                        // into the javascript: URL.
                        fullDialog.loadUrl("javascript:showWebviewAnimation(" + toJsStringLiteral(msg.toString()) + ")");
                    }
                }
            }
        } catch (Exception ex) {
            // If showing fails, the dialog is queued as type 2 for a later retry. The contains
            // check keeps repeated failures from adding duplicate tasks.
            LiveDialogShowTask liveDialogShowTask = new LiveDialogShowTask(2, url);
            if (!LiveFullDialogQueue.INSTANCE.contains(liveDialogShowTask)) {
                LiveFullDialogQueue.INSTANCE.push(liveDialogShowTask);
            }
        }

    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    /**
     * 初始化房间的表演消息
     *
     * @param bean
     */
    private void scheduleRoomMessages(LiveRoomInfoMessageBean bean) {
        try {
            for (Map.Entry<Integer, LiveRoomInfoMsgDataBean> entry : bean.loadList().entrySet()) {
                int second = entry.getKey();
                // The map key is a delay in seconds. For example, key 5 posts the message after
                // 5000 ms. An exception stops scheduling for all remaining entries.
                Message msg = new Message();
                // 初始化弹幕消息
                msg.what = 4361;
                msg.obj = entry.getValue();
                sendMessageDelayed(msg, second * 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If moderator is null, the exception is thrown inside fromCallable and reaches the observer
     * as an error instead of crashing. A null id also ends as an error, because RxJava 2 rejects
     * null from a Callable.
     */
    private String getModeratorId() throws Exception {
        return roomInfo.moderator.id;
    }

    private void loadAnchorGuards() {
        // The request is disposed on ON_DESTROY, so updateGuardList never runs after the activity
        // is destroyed.
        Observable.fromCallable(this::getModeratorId)
                .o(hotRankApi::getAnchorGuards)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .a(new ApiObserver<List<LiveAnchorGuard>>() {
                    @Override
                    public void onSuccess(List<LiveAnchorGuard> liveAnchorGuards) {
                        updateGuardList(liveAnchorGuards);
                    }
                });
    }

    /**
     * 更新房间的level排行榜单
     *
     * @param hotRank
     */
    protected void updateHotRank(LiveHotRank hotRank) {
        if (roomInfo == null) {
            return;
        }
        // A rank of "-1" means the room is off the hot list. In that case only isHot is cleared,
        // and the rank text and tip keep their previous values.
        if ("-1".equals(hotRank.rank)) {
            roomInfo.isHot = false;
        } else {
            roomInfo.isHot = true;
            countdownText.setText(hotRank.rank);
            try {
                floatingTipView.showHotRank(hotRank, roomParams.get("rid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void updateGuardList(List<LiveAnchorGuard> guards) {
        if (guards != null) {
            guardAdapter.clearData();
            ViewGroup.LayoutParams layoutParams = guardListView.getLayoutParams();
            // Width is 44 dp per guard; for example, 3 guards give 132 dp converted to px. An
            // empty list gives width 0, hides the arrow and shows the logo instead.
            layoutParams.width = Utils.dip2px(44.0F) * guards.size();
            guardListView.setLayoutParams(layoutParams);
            bannerImage.setVisibility(guards.size() > 0 ? View.VISIBLE : View.GONE);
            bannerImageB.setVisibility(guards.size() > 0 ? View.GONE : View.VISIBLE);
            guardAdapter.addData(guards);
        } else {
            bannerImage.setVisibility(View.GONE);
            bannerImageB.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 更新活动进度
     *
     * @param data
     */
    public void updateActivityProgress(OnSendGifBean data) {
        // A total of 0 means no activity is tied to this gift, so no update is made.
        if (data.activityTotalGiftNum == 0) return;
        // For type 4 the current and target counts come from the stBo fields. Other types use the
        // total gift count with targetNum set to -1.
        boolean isPairedGift = data.activityType == 4;

        LiveRoomActivityBean activity = new LiveRoomActivityBean();
        activity.activityId = data.activityId;
        activity.activityPropertyCount = isPairedGift ? data.stBoCurNum : data.activityTotalGiftNum;
        activity.targetNum = isPairedGift ? data.stBoCurTarNum : -1;
        activity.pairInfos = data.pairInfos;

        activityLayout.updateActivity(activity);
    }

    /**
     * 更新活动配对信息
     *
     * @param data
     */
    public void updateActivityPairs(OnSendGifBean data) {
        // Only the id and pair infos are set; all other fields keep their defaults.
        LiveRoomActivityBean activity = new LiveRoomActivityBean();
        activity.activityId = data.activityId;
        activity.pairInfos = data.pairInfos;

        activityLayout.updateActivity(activity);
    }

    /**
     * 根据配置显隐守护新标识
     */
    private void updateGuardTip() {
        if (AppConfig.getInstance().sp_guard_new_tip) {
            guardTipIcon.setVisibility(View.VISIBLE);
            giftPanel.guardNewTipView.setVisibility(View.VISIBLE);
        } else {
            guardTipIcon.setVisibility(View.GONE);
            giftPanel.guardNewTipView.setVisibility(View.GONE);
        }
    }

    private long earnCoin;

    private void showComboGift(OnSendGifBean data) {
        // Any running countdown is cancelled first, so each new combo restarts from zero and only
        // one timer is ever active.
        if (comboTimerDisposable != null && !comboTimerDisposable.isDisposed()) {
            comboTimerDisposable.dispose();
        }
        int interval = 200;
        // The ticks run 0, 1, 2… every 200 ms, so the elapsed time is tick × 200 ms. For example,
        // criticalComboTime 3 hides the panel at tick 15 (3000 ms). If criticalComboTime is 0, the
        // first tick hides the panel, so updateComboProgress never divides by zero.
        comboTimerDisposable = Observable.interval(0, interval, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(second -> {
                    if (second * interval >= data.criticalComboTime * 1000) {
                        hideComboGift();
                    } else {
                        updateComboProgress(second * interval, data.criticalComboTime * 1000);
                    }
                });

        comboNumText.setText("x" + data.num);
        comboCoinText.setText("" + data.leftCoin);
        ImageLoader.getInstance().loadImage(mActivity, luckyIcon, data.giftPic);

        comboLayout.setVisibility(View.VISIBLE);

        // The bonus button is hidden while the combo panel shows. hideComboGift restores it from
        // bonusButtonVisible.
        bonusButton.setVisibility(View.GONE);
    }

    private void hideComboGift() {
        if (comboTimerDisposable != null && !comboTimerDisposable.isDisposed()) {
            comboTimerDisposable.dispose();
        }
        // INVISIBLE rather than GONE keeps the combo area's layout space reserved.
        comboLayout.setVisibility(View.INVISIBLE);
        bonusButton.setVisibility(bonusButtonVisible ? View.VISIBLE : View.GONE);
    }

    private void updateComboProgress(long second, int criticalComboTime) {
        // Multiplying by 1.0f forces float division. Without it, long divided by int would
        // truncate to 0. The result runs from 0 up to just under 1.
        luckyProgress.setProgress(1.0f * second / criticalComboTime);
    }

}
