package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import cn.lormedex.feizao.ui.dialog.UserInfoDialog;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.common.rx.EmptyObserver;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.danmu.DanmuBase;
import com.lormedex.feizao.live.LiveFragmentRouter;
import com.lormedex.feizao.live.api.LiveRepository;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.model.GoldMaterial;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.presenter.LiveMessagePresenter;
import com.lormedex.feizao.live.presenter.view.LiveRoomView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.FloatingTipView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.effect.GJEffectView;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.disposables.Disposable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 该class主要维护了直播的状态
 * 只生成该class的子类
 *
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener,
        LiveRoomView,
        CameraPreviewRelativeView.PreviewListener,
        LiveFansMedalLayout.FansMedalListener,
        LiveWebSocketListener,
        ServiceRouteListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";


    protected static final int MSG_SHARE_DONE = 0x210;


    public static final int MSG_RECORD_START = 4627;

    protected static final String LIVE_TYPE_CODE = "17";

    protected final static String GUIDE_LIVE_STATISTICS = "guide_live_statistics";

    /**
     * 播放的容器
     */
    protected CameraPreviewRelativeView cameraPreview;


    private GiftPanelView giftPanel;
    protected LiveActivityLayout activityLayout;
    protected LivePKView pkView; // PK
    protected LinearLayout bottomBar;
    protected RelativeLayout bottomLayout;
    protected LiveMessagePresenter presenter;

    protected LiveFragmentRouter giftEffectAdapter;

    private UserInfoDialog loadingDialog;
    /**
     * 聊天消息相关*
     ****/
    protected LiveChatFragment chatFragment;
    protected FrameLayout chatContainer;
    private LinearLayout danmuLayout;//弹幕容器
    private GJEffectView effectViewA;
    private GJEffectView effectViewB;
    private RelativeLayout effectLayout;
    protected DanmuBase.DanmakuSender danmakuSender;


    private BlockingQueue<GoldMaterial> giftQueue;
    private BlockingQueue<Integer> flowerQueue;
    protected FavorLayout favorLayout;//点赞
    private SVGAImageView giftLuckySvga;
    private SVGAImageView levelUpSvga;
    private SVGAImageView goldMaterialSvga;
    private SVGAImageView avatarBoxSvga;
    private int onlineCount;//在线人数

    protected Button giftButton;
    private TextView beautyIdText;

    protected LiveSocketClient webSocket;
    protected RelativeLayout guardLayout;


    private LinearLayout bottomBar2;
    private View divider;//竖线
    protected FrameLayout userEntryLayout;
    private LinearLayout batterEffectLayout;
    protected TextView countdownText;
    private RelativeLayout levelUpLayout;//通用动画的view

    protected int layoutMode;
    private RelativeLayout anchorLayout;
    private LiveBoxLayout liveBoxLayout;
    private LinearLayout boxContainer;
    private ViewGroup anchorInfoContainer;
    private LiveFansMedalLayout fansMedalLayout;
    protected Animation animActionSheetOut;
    protected List<RelativeLayout> layoutList;
    protected Map<String, String> roomParams;
    // 对话框
    private AlertDialog confirmDialog;
    protected boolean fullScreenFlag;
    private DanmuBase.DanmakuSender danmuManagerB;
    private Disposable comboTimerDisposable;
    private SocialShareDialog socialShareDialog;
    /******rxapi******/
    protected UserInfoRequest userApi;
    protected LiveRepository hotRankApi;
    // 房间信息
    protected LiveRoomInfoBean roomInfo;

    protected String currentTag;
    protected LiveSocketClient flowerSocket;

    //帮助键盘显示和隐藏
    private KeyboardHelper keyboardHelper;
    protected ImageView avatarView;
    protected FloatingTipView floatingTipView;
    private boolean flowerAnimating, goldAnimating;
    protected LiveBaseActivity.RoomEventCallback roomEventCallback;

    @Override
    public void onDestroy() {
        keyboardHelper.release();
        unregisterNetworkReceiver();

        removeFragments();
        stopWebSocket();
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismissDialog();
        }
        danmuManagerB.release();
        danmakuSender.release();
        // Pending messages and runnables are removed before the handler is set to null, so nothing
        // queued runs against released views. Code that posts later, such as the share dismiss
        // listener, must check for null.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        favorLayout.removeAllViews();
        dismissLoading();
        cancelTimer();
        com.lormedex.feizao.common.cache.RoomCache.clear();
        if (this.floatingTipView != null) {
            this.floatingTipView.release();
            this.floatingTipView = null;
        }

        presenter.unregister();

        if (this.confirmDialog != null) {
            // The listener is cleared so that a dialog dismissed during teardown does not call
            // back into this activity.
            this.confirmDialog.setOnDismissListener(null);
        }

        if (this.giftPanel != null) {
            // The panel's pending disposable is disposed only when it exists and is still live.
            if (this.giftPanel.numDisposable != null && !this.giftPanel.numDisposable.isDisposed()) {
                this.giftPanel.numDisposable.dispose();
            }
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        pkView.release();
        liveBoxLayout.release();
        webSocket.release();
        flowerSocket.release();

        if (this.comboTimerDisposable != null && !this.comboTimerDisposable.isDisposed()) {
            this.comboTimerDisposable.dispose();
        }

        //送花
        flowerQueue.clear();
        giftQueue.clear();

        //svg资源清理
        flowerAnimating = false;
        goldAnimating = false;
        giftLuckySvga.clearAnimation();
        levelUpSvga.clearAnimation();
        goldMaterialSvga.clearAnimation();
        avatarBoxSvga.clearAnimation();

    }

    //重置 房间里面的成员变量
    protected void resetRoomState() {
        // 相关变量重置
        roomInfo = null;
        onlineCount = 0;

        //礼物 重置 背包数据
        giftPanel.clearPackageData();
        // 消息消耗队列
        jsonMessageQueue.clear();
        giftEffectAdapter.reset();
        // Handler callbacks are removed after the message queue is cleared, so no pending message
        // keeps processing the old room's data.
        mainHandler.removeCallbacksAndMessages(null);
        //socket重置
        stopWebSocket();
        //clear聊天消息
        chatFragment.clearMessages();
        userEntryLayout.setVisibility(View.GONE);
        // 重置所有动画以及弹幕状态
        this.danmuManagerB.reset();
        this.danmakuSender.reset();

        //底部栏 重置
        bottomLayout.setVisibility(View.GONE);
        //特效动画重置
        for (RelativeLayout layout : this.layoutList) {
            layout.clearAnimation();
            layout.setVisibility(View.GONE);
        }
        countdownText.setVisibility(View.GONE);

        //关注 提示引导 重置
        if (floatingTipView.isShowing()) {
            floatingTipView.dismiss();
        }

        this.confirmDialog.dismiss();
        hideTopPanel(fullScreenFlag);
        liveBoxLayout.reset();
        //重置 粉丝勋章布局
        fansMedalLayout.reset();

        //pk重置
        pkView.reset();
        //活动重置
        activityLayout.reset();
        avatarView.setVisibility(View.GONE);

        LiveFullDialogQueue.INSTANCE.reset();
    }

    /**
     * This only ever hides the box container. Passing false leaves its visibility as it was, so it
     * does not show it.
     */
    protected void hideTopPanel(boolean full) {
        if (full) {
            boxContainer.setVisibility(View.GONE);
        }
    }


    private void resetEffectViews() {
        this.effectViewA.removeAllViews();
        this.effectViewA.stopEffect();
        this.effectViewA.setVisibility(View.GONE);
        this.effectViewB.removeAllViews();
        this.effectViewB.stopEffect();
        this.effectViewB.setVisibility(View.GONE);
        this.effectLayout.setVisibility(View.GONE);
        // This drops every pending message and runnable on mainHandler, not only the ones for
        // effects.
        mainHandler.removeCallbacksAndMessages(null);
    }



    //切换成mini window
    protected void switchToMiniWindow() {
        // layoutMode is 1 for the mini window and 0 for the full layout. The two methods must stay
        // mirror images. Any rule one of them adds to shared LayoutParams has to be overwritten or
        // cleared by the other.
        this.layoutMode = 1;
        // A view can have only one parent, and addView throws IllegalStateException if the view is
        // still attached elsewhere. So the guard layout is detached from whichever container holds
        // it now before it is re-added under cameraPreview.
        ViewGroup vgGuardLayoutParent = (ViewGroup) guardLayout.getParent();
        vgGuardLayoutParent.removeView(guardLayout);
        RelativeLayout.LayoutParams rlGuard = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlGuard.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlGuard.addRule(RelativeLayout.BELOW, com.lormedex.feizao.R.id.live_top_layout);
        rlGuard.addRule(RelativeLayout.RIGHT_OF, com.didazb.tv.R.id.playing_ranking_layout_show);
        // Index 0 adds the guard layout as the first child, which places it behind the other
        // children of cameraPreview.
        cameraPreview.addView(guardLayout, 0, rlGuard);
        RelativeLayout.LayoutParams rlFullScreen =
                (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        // dip2px converts dp to pixels, so these margins scale with screen density.
        rlFullScreen.topMargin = Utils.dip2px(130.66f);
        bottomBar.setLayoutParams(rlFullScreen);
        RelativeLayout.LayoutParams rlBottomWhite =
                (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
        rlBottomWhite.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlBottomWhite.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlBottomWhite.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlBottomWhite.addRule(RelativeLayout.LEFT_OF, com.lormedex.feizao.R.id.live_gift_btn_layout);

        bottomBar2.setOrientation(LinearLayout.HORIZONTAL);
        divider.setVisibility(View.VISIBLE);
        bottomBar2.setLayoutParams(rlBottomWhite);

        RelativeLayout.LayoutParams rlUserEntry =
                (RelativeLayout.LayoutParams) userEntryLayout.getLayoutParams();
        rlUserEntry.addRule(RelativeLayout.ABOVE, com.didazb.tv.R.id.live_chat_fragment);
        rlUserEntry.leftMargin = 0;
        userEntryLayout.setLayoutParams(rlUserEntry);

        RelativeLayout.LayoutParams rlDanmuLayout = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
        rlDanmuLayout.addRule(RelativeLayout.ABOVE, com.didazb.tv.R.id.item_user_entry_layout);
        rlDanmuLayout.leftMargin = 0;
        rlDanmuLayout.rightMargin = 0;
        danmuLayout.setLayoutParams(rlDanmuLayout);

        RelativeLayout.LayoutParams rlBatterLayout = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
        rlBatterLayout.leftMargin = 0;
        // addRule with a verb already present replaces its anchor. In this mode the combo effect
        // sits above the danmu layout, and in the full layout it sits above the user entry layout.
        rlBatterLayout.addRule(RelativeLayout.ABOVE, com.lormedex.feizao.R.id.danmu_layout);
        batterEffectLayout.setLayoutParams(rlBatterLayout);
        effectViewA.setVisibility(View.GONE);
        effectViewB.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        chatContainer.setVisibility(View.VISIBLE);
        //通用动画位置
        RelativeLayout.LayoutParams levelParams = (RelativeLayout.LayoutParams) levelUpLayout.getLayoutParams();
        levelParams.topMargin = Utils.dip2px(100);
        levelUpLayout.setScaleX(1);
        levelUpLayout.setScaleY(1);
        levelUpLayout.setLayoutParams(levelParams);
        //主播信息位置
        RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams) anchorLayout.getLayoutParams();
        anchorParams.topMargin = Utils.dip2px(130);
        anchorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // removeRule() only exists from API 17 (JELLY_BEAN_MR1). Older releases clear a rule by
        // adding it again with anchor 0. CENTER_IN_PARENT has to be cleared here because
        // restoreFullLayout adds it, and these LayoutParams objects are reused between the two
        // modes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            anchorParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            anchorParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        anchorLayout.setLayoutParams(anchorParams);

    }


    protected void restoreFullLayout() {
        this.layoutMode = 0;

        // The guard layout is detached again before it moves back into anchorInfoContainer, for
        // the same single-parent reason.
        ViewGroup vgGuardLayoutParent = (ViewGroup) guardLayout.getParent();
        vgGuardLayoutParent.removeView(guardLayout);
        RelativeLayout.LayoutParams rlGuard = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlGuard.addRule(RelativeLayout.RIGHT_OF, com.didazb.tv.R.id.live_anchor_info_layout);
        this.anchorInfoContainer.addView(guardLayout, rlGuard);

        RelativeLayout.LayoutParams rlFullScreen =
                (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        rlFullScreen.topMargin = Utils.dip2px(94);

        bottomBar.setLayoutParams(rlFullScreen);
        RelativeLayout.LayoutParams rlBottomWhite =
                (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
        rlBottomWhite.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlBottomWhite.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlBottomWhite.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlBottomWhite.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar2.setOrientation(LinearLayout.VERTICAL);
        divider.setVisibility(View.GONE);
        bottomBar2.setLayoutParams(rlBottomWhite);


        giftEffectAdapter.reset();
        RelativeLayout.LayoutParams rlUserEntry =
                (RelativeLayout.LayoutParams) userEntryLayout.getLayoutParams();
        rlUserEntry.addRule(RelativeLayout.ABOVE, com.didazb.tv.R.id.live_chat_fragment);
        rlUserEntry.leftMargin = Utils.dip2px(55);
        userEntryLayout.setLayoutParams(rlUserEntry);

        RelativeLayout.LayoutParams rlBatterLayout = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
        rlBatterLayout.leftMargin = Utils.dip2px(95);
        rlBatterLayout.addRule(RelativeLayout.ABOVE, com.didazb.tv.R.id.item_user_entry_layout);
        batterEffectLayout.setLayoutParams(rlBatterLayout);
        //弹幕的layout
        RelativeLayout.LayoutParams rlDanmuLayout = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
        rlDanmuLayout.addRule(RelativeLayout.ABOVE, com.didazb.tv.R.id.live_chat_fragment);
        rlDanmuLayout.leftMargin = Utils.dip2px(55);
        rlDanmuLayout.rightMargin = Utils.dip2px(55);
        danmuLayout.setLayoutParams(rlDanmuLayout);

        effectViewA.setVisibility(View.GONE);
        effectViewB.setVisibility(View.GONE);
        // Effect views start hidden in both modes. The chat container is visible only in the mini
        // window.
        effectLayout.setVisibility(View.GONE);
        chatContainer.setVisibility(View.GONE);
        //对应的通用动画的layout调整位置和缩放比例
        RelativeLayout.LayoutParams levelParams = (RelativeLayout.LayoutParams) levelUpLayout.getLayoutParams();
        // The common animation layout shrinks to 0.7 in the full layout and returns to 1 in the
        // mini window.
        levelUpLayout.setScaleX(0.7f);
        levelUpLayout.setScaleY(0.7f);
        levelParams.topMargin = Utils.dip2px(50);
        levelUpLayout.setLayoutParams(levelParams);


        //主播信息位置
        RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams) anchorLayout.getLayoutParams();
        anchorParams.topMargin = 0;

        // This mirrors switchToMiniWindow. ALIGN_PARENT_TOP is added there and would otherwise
        // stay set, together with CENTER_IN_PARENT, on the reused params. Below API 17,
        // addRule(verb, 0) is what removes a rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            anchorParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            anchorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }

        anchorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        anchorLayout.setLayoutParams(anchorParams);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d(TAG, "onConfigurationChanged:" + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        // Orientation changes are only logged here. No layout is switched in response.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.i(TAG, "change screen full...begin");
            Logger.i(TAG, "change screen full...finish");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.i(TAG, "change PORTRAIT_SREEN...begin");
            Logger.i(TAG, "change PORTRAIT_SREEN...end");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share dialog only while it reports itself active.
        if (this.socialShareDialog != null) {
            if (this.socialShareDialog.isActive()) {
                this.socialShareDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == Constants.REQUEST_CODE_LOGIN) {
            Logger.i(TAG, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            // 跳转登录页面
            if (resultCode == 100) {
                String balance = UserInfoConfig.getInstance().coin;
                if (!Utils.isStrEmpty(balance)) {
                    this.giftPanel.balance = balance;
                }
                // The text is set even when the cached coin is empty. In that case it shows the
                // balance the panel already held.
                this.giftPanel.balanceText.setText(this.giftPanel.balance);
                currentTag = UserInfoConfig.getInstance().id;
                webSocket.reconnect(buildMessageUrl());
                flowerSocket.reconnect(buildFlowerUrl());
            }
        } else if (requestCode == 513) {
            refreshUserCoins();
        } else if (requestCode == 514) {
            this.giftPanel.balance = UserInfoConfig.getInstance().coin;
            this.giftPanel.balanceText.setText(this.giftPanel.balance);
        } else if (requestCode == 515) {
            this.giftPanel.refreshGiftData(this.roomParams.get("rid"));
        } else if (requestCode == 516) {
            this.giftPanel.balance = UserInfoConfig.getInstance().coin;
            this.giftPanel.balanceText.setText(this.giftPanel.balance);
            presenter.refreshUserInfo();
        } else if (requestCode == 517 && resultCode == RESULT_OK) {
            this.giftPanel.refreshGiftData(this.roomParams.get("rid"));
            presenter.loadGiftPackage().subscribe(new EmptyObserver(false));
        }
    }

    private boolean isGiftOpen;

    private void refreshUserCoins() {
        // The flag is raised before the request and cleared on the first onNext. The balance is
        // therefore applied at most once per refresh call.
        isGiftOpen = true;
        // The subscription is tied to ON_DESTROY, so a response arriving after the activity is
        // destroyed is not delivered.
        userApi.b()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LiveBaseActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        // The loading dialog is dismissed on both success and error.
                        dismissLoading();
                        if (isGiftOpen) {
                            isGiftOpen = false;
                            String balance = UserInfoConfig.getInstance().coin;
                            // An empty coin value leaves the previously shown balance unchanged.
                            if (!Utils.isStrEmpty(balance)) {//刷新礼物面板的余额
                                LiveBaseActivity.this.giftPanel.balance = balance;
                                LiveBaseActivity.this.giftPanel.balanceText.setText(LiveBaseActivity.this.giftPanel.balance);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissLoading();
                    }
                });
    }


    protected ConcurrentLinkedQueue<JSONObject> jsonMessageQueue;//系统消息队列


    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Exceptions from fragment removal or release are only printed. This lets the task
            // post below still run.
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(
                            getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }
                if (socialShareDialog != null) {
                    socialShareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onDestroy sets mainHandler to null, so a dismiss that arrives after teardown posts
            // nothing.
            if (isOneYuanTaskEnabled && mainHandler != null) {
                mainHandler.post(new OneYuanFansTask());
            }
        }
    }

}
