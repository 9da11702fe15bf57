package com.lormedex.feizao.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.EffectDownloader;
import com.lormedex.feizao.common.EffectImageLoader;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.live.data.LiveRepository;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnPlayAnimationBean;
import com.lormedex.feizao.live.presenter.LiveMessagePresenter;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.ui.TypeTextView;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.utils.GTValidateRequest;
import com.gj.effect.EffectItem;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.effect.config.EffectAnchorConfig;
import com.gj.effect.config.EffectCarConfig;
import com.gj.effect.config.EffectConfig;
import com.umeng.analytics.MobclickAgent;
import java.lang.ref.WeakReference;
import java.util.Map;
import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 直播间基类
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, FansMedalView,
        CameraPreviewRelativeView.PreviewListener, LiveFansMedalLayout.FansMedalLayoutListener, LiveWebSocketListener, ServiceRouteListener {
    public final static String TAG;

    protected final static String LIVE_TYPE_CODE = "17";
    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    protected LiveSocketClient webSocket;                // Websocket实例 消息中枢Socket
    protected LiveSocketClient flowerSocket;             // 花束socket
    protected Map<String, String> roomParams;            // 房间所需要的ID等参数
    protected LiveRoomInfoBean roomInfo;                // 房间详细信息
    protected AlertDialog alertDialog;
    protected BroadcastDanmakuChannel barrageChannel;
    protected LiveMessagePresenter presenter;
    protected String roomSource;
    protected LiveChatFragment chatFragment;
    protected FrameLayout userEntryLayout;
    /**
     * 弹幕消息回复辅助类
     */
    protected BarrageReplyHelper barrageReplyHelper;
    protected UserInfoRequest userApi;
    protected LiveRepository hotRankApi;
    private EditText input;
    // 网络状态变化
    private ConnectionChangeReceiver connectionReceiver;
    private GiftPanelView giftView;
    // 等级提升界面相关
    private TypeTextView levelUpHeaderText;
    private TypeTextView levelUpNameText;
    private TypeTextView levelUpLevelText;
    private RelativeLayout levelUpLayout;
    private ImageView levelUpBgIcon;
    private ImageView anchorLevelIcon;
    private ImageView anchorLevelAnimIcon;
    private Animation starRotateAnimation;
    private Animation levelUpAnimation;
    // 用户进场动画相关
    private View bannerView;
    private ImageView bannerIconA;
    private ImageView bannerIconB;
    private TypeTextView entryText;
    private TextView guardEntryText;
    private Animation entryInAnimation;
    private Animation entryTextAnimation;
    private Animation entryEffectAnimation;
    private ArrayMap<String, Long> lastSendTimes;
    /**
     * 礼物特效相关
     */
    private GJEffectView giftEffectView;
    // 聊天键盘实现类
    private KeyboardHelper keyboardHelper2;
    private LiveRoomExtraInfo roomExtraInfo;
    /**
     * Indicates whether a load is in progress.
     */
    protected boolean isLoading = false;
    private boolean isClosing;
    private boolean flowerSocketDisabled;
    /**
     * 判断因为网络中断socket的重连
     */
    protected boolean isInitialized;
    private boolean isGuardOpen;
    protected int layoutMode;
    /* 标记 等待的事件个数 */
    private int pendingCount;
    protected boolean fullScreenFlag;

    public static class Marker {
    }

    /**
     * 分享弹窗关闭监听
     */
    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Errors while releasing the share dialog are swallowed so that the follow-up task
            // below is still posted.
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
            if (isOneYuanTaskEnabled && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * 播放效果
     *
     * @param effect
     */
    private void playEffect(final String effect, boolean isSquar) {
        // Every increment here must be matched by exactly one decrement followed by
        // sendEvent(4384). This happens in the animator's end callback, in the id 6 hand-off, or
        // in the skipped branch of showEffect.
        pendingCount++;
        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                giftEffectView.release();
                giftEffectView.removeAllViews();
                giftEffectView.setVisibility(View.GONE);
                pendingCount--;
                sendEvent(4384);
            }
        };
        EffectLoader.with(context).setImageLoader(new EffectImageLoader()).setDownloader(EffectDownloader.getInstance())
                .load(effect, isSquar ? "skottie" : null, item -> showEffect(effect, adapter, item));
    }

    /**
     * 展示效果
     *
     * @param effect
     * @param adapter
     * @param item
     */
    private void showEffect(String effect, AnimatorListenerAdapter adapter, EffectItem item) {
        // Effects are only placed when layoutMode is 1. A null item or any other mode still
        // balances pendingCount, so the queue is not left waiting.
        if (item != null && layoutMode == 1) {
            try {
                Logger.d(TAG, "播放座驾... ");
                // 设置高度为250
                int id = 0;
                boolean isLandscapeMode = false;
                EffectConfig effectConfig = item.getConfig();
                if (effectConfig instanceof EffectCarConfig) {
                    id = ((EffectCarConfig) effectConfig).getEffectId();
                    isLandscapeMode = true;
                } else if (effectConfig instanceof EffectAnchorConfig) {
                    id = ((EffectAnchorConfig) effectConfig).getEffectId();
                }
                // 该类特效交给 playAnimation 播放
                if (id == 6) {
                    OnPlayAnimationBean bean = new OnPlayAnimationBean();
                    bean.androidEffect = effect;
                    playAnimation(bean);
                    pendingCount--;
                    sendEvent(4384);
                    return;
                }

                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) giftEffectView.getLayoutParams();
                // Both modes use a 250dp height. Only car effects sit above the user entry banner.
                // Passing 0 for ABOVE clears a rule left by an earlier car effect.
                if (isLandscapeMode) {
                    rl.height = ResourceUtils.dpToPx(250);
                    rl.addRule(RelativeLayout.ABOVE, com.didazb.tv.R.id.item_user_entry_layout);
                } else {
                    rl.height = ResourceUtils.dpToPx(250);
                    rl.addRule(RelativeLayout.ABOVE, 0);
                }
                giftEffectView.setLayoutParams(rl);

            } catch (Exception e) {
                // If the config or layout params cannot be read, the view falls back to
                // wrap-content with no anchor, and the effect still plays.
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) giftEffectView.getLayoutParams();
                rl.addRule(RelativeLayout.ABOVE, 0);
                rl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                giftEffectView.setLayoutParams(rl);
            }

            item.setAutoPlay(true);
            giftEffectView.setConfig(item);
            // While the keyboard is up, the effect still plays but stays hidden. The end callback
            // therefore still fires and keeps pendingCount balanced.
            if (keyboardHelper2.isKeyboardShown()) {
                giftEffectView.setVisibility(View.GONE);
            } else {
                giftEffectView.setVisibility(View.VISIBLE);
            }
            giftEffectView.play(adapter);
        } else {
            pendingCount--;
            sendEvent(4384);
        }
    }

    /**
     * 展示用户进场动画
     *
     * @param map
     */
    private void showUserEntry(Map<String, String> map) {
        // Released only at the end of the whole chain: entry slide, level icon fade, typed text,
        // 500ms pause, effect sweep, then 1000ms before the banner hides.
        pendingCount++;
        final String uid = map.get("uid");
        final String nickName = map.get("nickName");
        final String headPic = map.get("headPic");
        final String level = map.get("level");
        final String isGuard = map.get("isGuard");
        final String guardTimeType = map.get("guardTimeType");
        // An entry counts as mounted only when mountId parses to a value above 0.
        final boolean mounted = Utils.getInteger(map.get("mountId"), 0) > 0;
        final String mountName = map.get("mountName");
        final String mountAction = map.get("mountAction");
        if (entryTextAnimation == null) {
            entryTextAnimation = new AlphaAnimation(0, 1f);
            entryTextAnimation.setDuration(200);
        }
        // These animations are cached and shared between entries. Listeners are reattached on
        // every call so that each callback captures this entry's name and mount.
        entryTextAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SpannableStringBuilder builder;
                if (mounted) {
                    SpannableString carString = new SpannableString(mountName);
                    carString.setSpan(new ForegroundColorSpan(Color.parseColor("#fff000")), 0, carString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder = SpannableStringBuilder.valueOf(nickName).append(" ").append(mountAction).append(carString)
                            .append(context.getResources().getString(com.didazb.tv.R.string.live_user_entry_text));
                } else {
                    SpannableString span = new SpannableString(context.getResources().getString(com.didazb.tv.R.string.live_user_entry_text));
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder = SpannableStringBuilder.valueOf(nickName).append(" ").append(span);
                }
                entryText.startTyping(builder);
                entryText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (entryEffectAnimation == null) {
            entryEffectAnimation = AnimationUtils.loadAnimation(context, com.didazb.tv.R.anim.anim_live_user_effect_trans);
        }
        entryEffectAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerIconB.setVisibility(View.INVISIBLE);
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userEntryLayout.setVisibility(View.INVISIBLE);
                        pendingCount--;
                        sendEvent(4384);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (entryInAnimation == null) {
            entryInAnimation = AnimationUtils.loadAnimation(context, com.didazb.tv.R.anim.anim_live_user_entry_trans);
        }
        entryInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Boolean.valueOf is false for null or any text other than "true". A guard who
                // arrives mounted gets the car banner without the guard label.
                if (Boolean.valueOf(isGuard) && !mounted) {
                    guardEntryText.setVisibility(View.VISIBLE);
                }

                bannerIconA.setVisibility(View.VISIBLE);
                bannerIconA.startAnimation(entryTextAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (mounted) {
            entryText.setTextColor(Color.WHITE);
            bannerView.setBackgroundResource(com.didazb.tv.R.drawable.bg_car_user_entry);
            bannerIconB.setImageResource(com.didazb.tv.R.drawable.effect_user_entry_car);
        } else if (Boolean.valueOf(isGuard)) {
            entryText.setTextColor(Color.WHITE);
            // A guardTimeType of "1" selects the yearly guard background. Any other value,
            // including null, selects the monthly one.
            if ("1".equals(guardTimeType)) {
                bannerView.setBackgroundResource(com.lormedex.feizao.R.drawable.bg_guard_user_entry_year);
            } else {
                bannerView.setBackgroundResource(com.lormedex.feizao.R.drawable.bg_guard_user_entry_month);
            }
            bannerIconB.setImageResource(com.lormedex.feizao.R.drawable.effect_user_entry_guard);
        } else if (Utils.getInteger(level, 0) < Utils.getInteger(LIVE_TYPE_CODE, 0)) {
            // 低等级用户逻辑
            entryText.setTextColor(0xFFFDEAD5);
            bannerView.setBackgroundResource(com.lormedex.feizao.R.drawable.bg_user_entry_low);
        } else {
            // 高等级用户逻辑
            entryText.setTextColor(0xFFB0F1FF);
            bannerView.setBackgroundResource(com.lormedex.feizao.R.drawable.bg_user_entry_high);
            bannerIconB.setImageResource(com.lormedex.feizao.R.drawable.effect_user_entry_level);
        }
        // The banner is reset to a blank state before the slide-in starts, so nothing from the
        // previous entry shows during it.
        bannerIconB.setVisibility(View.INVISIBLE);

        // 头像前面显示等级
        ImageLoader.getInstance().loadImage(context, bannerIconA, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level));
        bannerIconA.setVisibility(View.INVISIBLE);
        guardEntryText.setVisibility(View.GONE);
        entryText.setVisibility(View.INVISIBLE);
        entryText.setText("");

        userEntryLayout.startAnimation(entryInAnimation);
        userEntryLayout.setVisibility(View.VISIBLE);
        userEntryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FeizaoApp.context, "clickHeadInSpecialEffectOfEnterBroadcast");
                barrageReplyHelper.onChatMessage(nickName, uid, headPic, "-1");
            }
        });
        entryText.setOnTypeViewListener(new TypeTextView.TypeViewListener() {
            @Override
            public void onTypeStart() {
            }

            @Override
            public void onTypeFinish() {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerIconB.setVisibility(View.VISIBLE);
                        bannerIconB.startAnimation(entryEffectAnimation);
                    }
                }, 500);
            }
        });
    }

    private void showAnchorLevelUp(final String nick_name, final String levlImg, final String newLevel) {
        if (levelUpAnimation == null) {
            levelUpAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), com.lormedex.feizao.R.anim.anim_anchor_level_up_tran);
        }
        if (starRotateAnimation == null) {
            starRotateAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), com.lormedex.feizao.R.anim.anim_anchor_level_up_rotate);
            starRotateAnimation.setInterpolator(new LinearInterpolator());
        }

        SpannableString levelSpan = new SpannableString(newLevel);
        levelSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fff000")), 0, levelSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder levelText = SpannableStringBuilder.valueOf("荣登").append(levelSpan).append("级啦！");
        // The background of anchorLevelAnimIcon must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable levelUpIcon = (AnimationDrawable) anchorLevelAnimIcon.getBackground();
        levelUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                levelUpBgIcon.setVisibility(View.VISIBLE);
                levelUpBgIcon.startAnimation(starRotateAnimation);
                anchorLevelIcon.setVisibility(View.VISIBLE);
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelUpHeaderText.startTyping("恭喜主播");
                        levelUpHeaderText.setVisibility(View.VISIBLE);
                        levelUpNameText.startTyping(nick_name, 80, 350);
                        levelUpNameText.setVisibility(View.VISIBLE);
                        levelUpLevelText.startTyping(levelText, 80, 1300);
                        levelUpLevelText.setVisibility(View.VISIBLE);
                    }
                }, 500);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing.
            }
        });

        levelUpLayout.setVisibility(View.VISIBLE);
        levelUpBgIcon.setVisibility(View.INVISIBLE);
        levelUpLayout.startAnimation(levelUpAnimation);

        ImageLoader.getInstance().loadImage(context, anchorLevelIcon, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, levlImg));
        anchorLevelIcon.setVisibility(View.INVISIBLE);

        levelUpHeaderText.setVisibility(View.INVISIBLE);
        levelUpHeaderText.setText("");
        // Each text view is fixed to the full width of its final text before typing starts, so the
        // layout does not resize as characters appear. All three are measured with the header's
        // paint.
        TextPaint paint = levelUpHeaderText.getPaint();
        float size = paint.measureText("恭喜主播");
        levelUpHeaderText.setWidth((int) size);

        levelUpNameText.setVisibility(View.INVISIBLE);
        levelUpNameText.setText("");
        float level1 = paint.measureText(nick_name);
        levelUpNameText.setWidth((int) level1);

        levelUpLevelText.setVisibility(View.INVISIBLE);
        levelUpLevelText.setText("");
        float level = paint.measureText(levelText, 0, levelText.length());
        levelUpLevelText.setWidth((int) level);
        levelUpIcon.start();

        // Completion hangs on the level line because it starts typing last. The layout hides one
        // second after it finishes. This flow does not touch pendingCount and reports with event
        // 4385.
        levelUpLevelText.setOnTypeViewListener(new TypeTextView.TypeViewListener() {

            @Override
            public void onTypeStart() {
            }

            @Override
            public void onTypeFinish() {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelUpLayout.setVisibility(View.INVISIBLE);
                        // 停止动画
                        levelUpBgIcon.clearAnimation();
                        sendEvent(4385);
                    }
                }, 1000);
            }
        });
    }

    /**
     * 构造弹幕链接
     *
     * @return
     */
    private String buildMessageUrl() {
        String php = HttpManager.getInstance().getCookie("PHPSESSID");
        String uid = HttpManager.getInstance().getCookie("uid");
        // Missing cookies are replaced by placeholder values so the format call still gets all its
        // arguments.
        php = php == null ? "xxx" : php;
        uid = uid == null ? "-1" : uid;
        String format = null;
        try {
            // Any failure here, such as no room info yet, is logged and the method returns null
            // rather than throwing.
            format = String.format(Constants.PLAY_MESSAGE_URL, roomInfo.getTargetDomain(), roomInfo.msgPort, php, uid, roomParams.get("rid"), "-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * 构造花束url
     *
     * @return
     */
    private String buildFlowerUrl() {

        String php = HttpManager.getInstance().getCookie("PHPSESSID");
        String uid = HttpManager.getInstance().getCookie("uid");
        php = php == null ? "xxx" : php;
        uid = uid == null ? "-1" : uid;
        // Uses the same URL template as the message socket, but with the flower host and port.
        // Unlike buildMessageUrl, exceptions are not caught.
        return String.format(Constants.PLAY_MESSAGE_URL, roomInfo.flowerIp, roomInfo.flowerPort, php, uid, roomParams.get("rid"), "-1");
    }

    /**
     * 注册网络状态监听
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        connectionReceiver.setConnectionListener(new ConnectionChangeReceiver.ConnectionListener() {
            @Override
            public void wifiConnected() {
                Logger.i(TAG, "ConnectionChangeReceiver wifiConnected", true);
                reconnectSockets();
            }

            @Override
            public void noConnected() {
                Logger.i(TAG, "ConnectionChangeReceiver noConnected", true);
                ResourceUtils.showToast("网络不给力", 1);
                chatFragment.showSystemTip((CharSequence) "网络不给力");
                // isInitialized marks that the network dropped. The next reconnectSockets uses it
                // to refetch room data.
                isInitialized = true;
                isGuardOpen = false;
            }

            @Override
            public void gprsConnected() {
                Logger.i(TAG, "ConnectionChangeReceiver gprsConnected", true);
                ResourceUtils.showToast(com.didazb.tv.R.string.network_2G_msg_2, 1);
                chatFragment.showSystemTip((CharSequence) getResources().getString(com.didazb.tv.R.string.network_2G_msg_2));
                reconnectSockets();
            }
        });
        registerReceiver(connectionReceiver, filter);
    }

    /**
     * 注销网络状态监听
     */
    private void unregisterNetworkReceiver() {
        // Unregisters only when a receiver was created by registerNetworkReceiver.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * 重连直播间
     */
    protected void reconnectSockets() {
        // Without room info there is nothing to reconnect to, so the room is entered again from
        // scratch.
        if (roomInfo == null) {
            // 没有房间信息时重新进入整个直播间
            presenter.enterRoom(roomParams.get("rid"), fullScreenFlag, roomSource);
        } else {
            // disableSocketRetry sets these flags so that connectivity changes no longer reopen
            // the sockets.
            if (!isClosing) {
                webSocket.connect(buildMessageUrl());
            }
            if (!flowerSocketDisabled) {
                flowerSocket.connect(buildFlowerUrl());
            }
            // 网络中断后恢复时才重新拉取房间数据
            if (isInitialized && !Utils.strBool(roomParams.get("anchor_private"))) {
                // 主播私密房不可请求
                presenter.refreshRoomData(roomInfo.id, fullScreenFlag);
            }
        }
        // Package gifts are loaded only while none are held.
        if (giftView.packageBean == null) {
            giftView.loadPackageGifts(roomParams.get("rid"));
        }
        // Clearing the flag makes isNetworkUnavailable report the network as usable again.
        isInitialized = false;
        isGuardOpen = true;
    }

    /**
     * 网络状态判断
     *
     * @return true 不可用 false可以
     */
    public boolean isNetworkUnavailable() {
        // This reads the drop flag set by the connectivity listener, and shows a toast as a side
        // effect when the network is down.
        if (isInitialized) {
            ResourceUtils.showToast("网络不给力");
            return true;
        }
        return false;
    }

    /**
     * 短时间内显示过一次
     *
     * @param info
     * @return
     */
    private boolean isRecentlyShown(String info) {
        if (lastSendTimes == null) {
            lastSendTimes = new ArrayMap<>();
        }
        Long lastTime = lastSendTimes.get(info);
        // 获取系统开机至今所持续时间
        long currentTime = SystemClock.elapsedRealtime() / 1000;
        // The first sighting of a key records the time and lets it show.
        if (lastTime == null) {
            lastSendTimes.put(info, currentTime);
            return false;
        }
        // 避免重复多次收到
        if (currentTime - lastTime <= AppConfig.getInstance().mountDisplayFreq) {
            return true;
        } else {
            lastSendTimes.put(info, currentTime);
            return false;
        }
    }

    public void disableSocketRetry() {
        isClosing = true;
        flowerSocketDisabled = true;
    }

    @Override
    public void onError(String piErrCode, String errorMsg, String cmd, String roomId) {
        Logger.i(TAG, "onError  piErrCode, errorMsg, cmd:" + piErrCode + "," + errorMsg + cmd, true);
        // The validation is triggered but handling continues, so the same error can still match
        // the cases below and be toasted.
        if ("-300".equals(piErrCode)) {
            GTValidateRequest.getInstance().validate(new WeakReference<>(this));
        }

        // Code 101 on these commands is turned into a UI event and returns without a toast.
        if ("onSendGift".equals(cmd)
                && "101".equals(piErrCode)) {
            // 处理礼物发送错误
            sendEvent(4357);
            return;
        }
        // 弹幕
        if ("onSendBarrage".equals(cmd)
                && "101".equals(piErrCode)) {
            sendEvent(4628);
            return;
        }

        // 直播状态
        if ("onBroadCast".equals(cmd)
                && "101".equals(piErrCode)) {
            sendEvent(4627);
            return;
        }
        // 在聊天区显示错误消息
        if ("onConnectStatus".equals(cmd)) {
            // In layoutMode 1, a connection error is written to chat and all further socket
            // retries stop.
            if (layoutMode == 1) {
                chatFragment.addMessage(chatFragment.showSystemTip((CharSequence) errorMsg));
                disableSocketRetry();
            }
            // Code 101 still counts as the live being ready, then falls through to the toast. Only
            // 100 returns silently.
            if ("101".equals(piErrCode)) {
                onLiveReady();
            }
            if ("100".equals(piErrCode)) {
                return;
            }
        } else if ("onSendBarrage".equals(cmd) && "140".equals(piErrCode)) {
            // Code 140 on a barrage turns off barrage for the room and swaps the input hint. The
            // error toast below is still shown.
            if (roomExtraInfo != null) {
                roomExtraInfo.hasBarrage = false;
                input.setHint(com.lormedex.feizao.R.string.live_input_danmu_tip);
            }
        }
        ResourceUtils.showToast(errorMsg);
    }

}
