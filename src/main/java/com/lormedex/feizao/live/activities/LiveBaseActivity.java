/*
 * An abstract base activity for a live room screen. It looks up the room's views, builds two
 * socket clients (the message socket and the flower socket) and turns their callbacks into chat
 * lines, barrage lanes, gift banners, full-screen effects, entry animations and dialogs. Most
 * socket callbacks post Message codes to mHandler, and handleMessage does the UI work on the main
 * thread. Several queues are drained one item at a time: the gift effect queue in
 * giftEffectAdapter, mountQueue, jsonQueue, flowerQueue, giftQueue and bonusTimesQueue. Each is
 * guarded by a busy flag or a counter, and every finish path clears that guard before asking for
 * the next item. Setup is split across initWidgets, initViews, bindListeners and initData.
 * resetRoomState, stopWebSocket, finish and onDestroy tear the same state down, and subclasses
 * supply initRoom and fill in the empty hook methods.
 */
package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.lormedex.feizao.ui.dialog.UserInfoDialog;
import com.lormedex.feizao.adapters.ModeratorGuardAdapter;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.feizao.danmu.DanmakuSender;
import com.lormedex.feizao.emoji.EmojiPanel;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.live.LiveFragmentRouter;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.feizao.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.feizao.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.feizao.live.fragment.VideoChatAnchorsFragment;
import com.lormedex.feizao.live.fragment.VideoChatUserFragment;
import com.lormedex.feizao.live.model.GoldMaterial;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LiveMiniAppBean;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnSendFirstFlowerBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.presenter.LiveMessagePresenter;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.FloatingTipView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.GraffitiAnimation;
import com.lormedex.feizao.live.ui.GraffitiDisplayView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.live.ui.LuckyProgressView;
import com.lormedex.feizao.live.ui.NoticeView;
import com.lormedex.feizao.live.ui.PlatformAnimation;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.live.ui.ManageDialog;
import com.lormedex.feizao.live.ui.QuickReplyView;
import com.lormedex.feizao.live.viewmodel.VideoChatViewModel;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.HorizontalListView;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.ui.TypeTextView;
import com.lormedex.feizao.ui.util.HeadSVGAUtil;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveSocketCallback;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.observer.SimpleObserver;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.GTValidateRequest;
import com.gj.effect.GJEffectView;
import com.opensource.svgaplayer.SVGAImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.keyboard.PanelRootLayout;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.ConvertUtils;
import tv.guojiang.core.util.ToastUtils;
import androidx.fragment.app.FragmentTransaction;
import com.lormedex.feizao.live.ui.HotRankManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.utils.AppUtils;
import com.guojiang.config.base.ChannelConfig;
import tv.guojiang.core.keyboard.KeyboardStateObserver;
import tv.guojiang.core.util.ResourceUtils;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.share.SocialSharePlatform;
import com.lormedex.feizao.live.model.LiveDialogShowTask;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.VideoChatAnchor;
import com.lormedex.feizao.live.ui.LiveAudienceDialog;
import com.lormedex.feizao.live.ui.LiveUiHelper;
import com.lormedex.feizao.live.viewmodel.RoomMode;
import com.lormedex.feizao.live.viewmodel.Role;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.websocket.live.LiveMessageHandler;
import com.lormedex.feizao.websocket.live.LiveSocketHandler;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.SharedPreferenceUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import java.io.Serializable;
import kotlin.Unit;
import tv.guojiang.core.keyboard.util.KeyboardUtils;
import android.content.res.Configuration;
import android.os.Build;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.rx.EmptyObserver;
import io.reactivex.disposables.Disposable;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.LiveRoomConfig;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.OnHoldScreen;
import com.lormedex.feizao.live.model.OnMLiveJoinResult;
import com.lormedex.feizao.live.model.event.ConversationPanelEvent;
import com.gj.basemodule.utils.ConstellationUtils;
import com.lormedex.feizao.social.model.ChatResult;
import com.lormedex.feizao.social.service.SocialService;
import com.umeng.analytics.MobclickAgent;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.lormedex.feizao.common.EffectFileLoader;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.feizao.live.model.OnBroadcastMessageBean;
import com.lormedex.feizao.live.model.OnLiveRoomBoxBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.gj.basemodule.image.ImageLoader;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;
import java.util.Iterator;
import androidx.fragment.app.Fragment;
import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.feizao.live.itembinder.GameItemBinder;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LivePKConfig;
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
import com.lormedex.feizao.live.model.Welfare;
import com.lormedex.feizao.model.GiftEffectViewHolder;
import com.lormedex.feizao.ui.ShadowGradientTextView;
import tv.guojiang.core.message.MessageManager;
import tv.guojiang.core.util.NetworkUtils;
import android.graphics.Color;
import android.widget.AdapterView;
import com.bumptech.glide.Glide;
import com.lormedex.feizao.live.model.LiveRoomActivityBean;
import com.lormedex.feizao.live.model.LiveRoomInfoMessageBean;
import io.reactivex.Observable;
import java.util.concurrent.TimeUnit;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import androidx.annotation.NonNull;
import com.lormedex.feizao.live.pk.callback.AnimationEndCallback;
import com.lormedex.feizao.live.ui.GiftEffectStyles;
import com.gj.effect.util.CacheDirUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import tv.guojiang.core.util.FileProviders;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import com.gj.basemodule.network.HttpManager;
import com.gj.effect.GJEffect;
import com.lormedex.feizao.common.EffectExecutor;
import com.gj.effect.config.EffectAnchorConfig;
import com.gj.effect.config.EffectCarConfig;
import com.gj.effect.config.EffectConfig;
import com.lormedex.feizao.danmu.DanmuBase;
import com.lormedex.feizao.danmu.DanmuBase.BaseDanmaku;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuModel;
import com.lormedex.feizao.lib.util.StringUtil;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnMLiveQuit;
import com.lormedex.feizao.live.model.OnMLiveRefuse;
import com.lormedex.feizao.live.model.OnMLiveTiByAdmin;
import com.lormedex.feizao.live.model.OnUserShareBean;
import com.lormedex.feizao.ui.CommonDialog;
import com.gj.basemodule.util.JsonParser;
import java.util.HashMap;
import tv.guojiang.core.util.JsonUtils;
import android.content.Context;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.DialogHelper;
import com.lormedex.feizao.live.VideoChatChecker;
import com.lormedex.feizao.live.model.LiveConstants;
import android.text.Html;
import android.text.Spanned;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.live.PKRankUpdateEvent;
import com.lormedex.feizao.live.RecordFinishEvent;
import com.lormedex.feizao.live.RecordPauseEvent;
import com.lormedex.feizao.live.RecordShareEvent;
import com.lormedex.feizao.live.RecordUploadEvent;
import com.lormedex.feizao.live.model.OnBeFansBean;
import com.lormedex.feizao.live.model.OnPKVoice;
import com.lormedex.feizao.live.model.OnPlatformAnimationBean;
import com.lormedex.feizao.live.model.OnSysMessageBean;
import com.lormedex.feizao.live.model.PKInfoBean;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.model.event.ConnectWebSocketFailureEvent;
import com.lormedex.feizao.live.model.event.UserLevelChangeEvent;
import com.lormedex.feizao.live.model.http.PKRankInfo;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.event.UnreadCountEvent;
import com.google.gson.reflect.TypeToken;
import com.sobot.chat.utils.CommonUtils;
import java.lang.reflect.Type;
import android.widget.CompoundButton;
import androidx.fragment.app.DialogFragment;
import com.lormedex.feizao.common.jsbridge.JsBridgeListener;
import com.lormedex.feizao.listener.OnChatItemClickListener;
import com.lormedex.feizao.live.fragment.VideoChatInfoFragment;
import com.lormedex.feizao.live.model.OnMLiveInvite;
import com.lormedex.feizao.live.model.OnNewPackageGift;
import com.lormedex.feizao.live.model.OnNewRank;
import com.lormedex.feizao.live.model.event.BoxToChatEvent;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.social.model.VideoDeleteEvent;
import com.lormedex.feizao.ui.CommonDialog.AlertDialogBuilder;
import com.gj.basemodule.model.Result;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, FansMedalView, CameraPreviewRelativeView.OnPreviewListener, LiveFansMedalLayout.OnFansMedalListener, LiveWebSocketListener, ServiceRouteListener {

    /**
     * Its value is 12289, the code that handleMessage checks before its switch; that branch shows
     * the last cover in sparseList or hides coverImage.
     */
    protected static final int MSG_SHOW_COVER = 0x3001;

    /**
     * Its value is 20481. onBackPressed sends that code instead of showing the exit prompt when
     * mIsNeedFocus is 2.
     */
    protected static final int MSG_BACK_PRESSED = 0x5001;

    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    /**
     * showUserEntry parses this to the integer 17 and uses it as a level threshold. Entering users
     * below level 17 get the low-level entry style, and users at 17 or above get the high-level
     * style.
     */
    protected static final String LIVE_TYPE_CODE = "17";

    /**
     * handleMessage uses VIEW_MODE, MODE_PK and MODE_NORMAL as SparseArray keys when it tags
     * coverImage, which gives keys 0, 2 and 1. None of the three is final, so changing any of them
     * also changes those cover lookups.
     */
    protected static int VIEW_MODE;

    protected static int MODE_NORMAL = 1;

    protected static int MODE_PK = 2;

    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";

    private static final int REQUEST_CODE_BALANCE = 0x202;

    private static final int REQUEST_CODE_GIFTS = 0x203;

    /**
     * Its value is 4356. handleMessage switches on that literal to write onlineCount into
     * audienceCountView, and addUser2, delUser2 and updateOnlineNum send the same literal.
     */
    private static final int MSG_ONLINE_COUNT = 0x1104;

    /**
     * Its value is 4358. onSendGift posts that code with the OnSendGifBean, and handleMessage then
     * updates balances, queues effects, shows the combo banner and adds to earnCoin.
     */
    private static final int MSG_GIFT_RECEIVED = 0x1106;

    /**
     * Its value is 4359, the code that asks handleMessage to play the next queued gift effect.
     * Every effect finish path (end of animation, graffiti end, level-up end, load failure) sends
     * it again so that the queue keeps draining.
     */
    private static final int MSG_NEXT_GIFT_EFFECT = 0x1107;

    /**
     * Its value is 4360. handleMessage answers that code with favorLayout.addFavor(). Both the
     * flower socket's onSendFlower and onReceiveFlower send it by name.
     */
    private static final int MSG_FLOWER_ANIM = 0x1108;

    /**
     * Its value is 4361. scheduleRoomMessages posts room messages with that code after their
     * delays, and handleMessage turns each one into a chat line.
     */
    private static final int MSG_ROOM_CHAT_LINE = 0x1109;

    /**
     * Its value is 4368. handleMessage subtracts msg.arg1 from the gift panel balance for that
     * code, and handleDanmuEvent sends it for the user's own paid barrage and broadcast messages.
     */
    private static final int MSG_DEDUCT_BALANCE = 0x1110;

    /**
     * Its value is 4369. handleDanmuEvent sends that code with a LiveAnchorGuard when a guard is
     * opened, and handleMessage inserts the guard into the guard list.
     */
    private static final int MSG_GUARD_OPENED = 0x1111;

    /**
     * Its value is 4370. sendCostMessage sends that code with an integer cost, and handleMessage
     * adds the cost to earnCoin.
     */
    private static final int MSG_ADD_EARNINGS = 0x1112;

    /**
     * Its value is 4371, which handleMessage accepts and does nothing with.
     */
    private static final int MSG_NONE = 0x1113;

    /**
     * Its value is 4372. It is sent delayed while a PK MVP effect starts, and handleMessage then
     * fades the MVP nickname and avatar out.
     */
    private static final int MSG_HIDE_MVP_INFO = 0x1114;

    /**
     * Its value is 4384. handleMessage starts the next entry from mountQueue on that code, but
     * only while pendingCount is 0.
     */
    private static final int MSG_NEXT_USER_ENTRY = 0x1120;

    /**
     * Its value is 4385. handleMessage shows the next anchor level-up from jsonQueue on that code,
     * unless levelUpLayout is still visible.
     */
    private static final int MSG_NEXT_ANCHOR_LEVEL_UP = 0x1121;

    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";

    private static final int STATE_IDLE = 0x01;
    private static final int STATE_BUSY = 0x02;

    /**
     * onSocketClose compares reconnectCount against the literal 5, which is the same number; from
     * that count on it shows a toast on every failed reconnect.
     */
    private static final int MAX_RECONNECT = 5;

    protected static final int MSG_SHARE_DONE = 528;

    /**
     * enterRoomWithExtras writes the last room id into the route parameters under this same
     * string.
     */
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";

    public static final String EXTRA_LAST_SOCIAL_TYPE = "EXTRA_LAST_SOCAIL_TYPE";

    /**
     * Its value is 513. onActivityResult answers that request code by refreshing the user's coins
     * with refreshUserCoins.
     */
    public static final int REQUEST_CODE_SHARE = 0x0201;

    /**
     * Its value is 517. onActivityResult reloads the gift package and the user info for that
     * request code, but only when the result is RESULT_OK.
     */
    public static final int REQUEST_CODE_GIFTS_PACKAGE = 0x0205;

    public static final String EXTRA_ROOM_INFO = "room_info";

    /**
     * Its value is 8209, the request code that openUrl(String) passes when it starts UrlActivity.
     */
    public static final int REQUEST_SHARE = 0x2011;

    /**
     * Its value is 4357. handleMessage shows the insufficient-balance dialog with the gift text
     * for that code, and onError and a GameEventMessage with reserved set both send it.
     */
    public static final int MSG_GIFT_BALANCE_LACK = 0x1105;

    /**
     * Its value is 4627. onError sends that code when a broadcast fails with "101", and
     * handleMessage picks the broadcast-card recharge text for it.
     */
    public static final int MSG_LACK_BROADCAST_CARD = 0x1213;

    /**
     * Its value is 4628. onError sends that code when a barrage fails with "101", and
     * handleMessage picks the barrage recharge text for it.
     */
    public static final int MSG_LACK_BARRAGE = 0x1214;

    /**
     * Its value is 4629. handleMessage shows msg.obj's text in the recharge dialog for that code,
     * in place of a string resource.
     */
    public static final int MSG_LACK_BALANCE_TEXT = 0x1215;

    protected static final int MODE_PLAYING = 0x01;

    protected static final int MODE_PAUSED = 0x02;

    protected static final int MODE_STOPPED = 0x03;

    /**
     * Message socket. initViews builds it with a LiveMessageHandler bound to this activity, and it
     * connects to the URL from buildMessageUrl. Its reconnects are governed by isClosing and
     * reconnectCount.
     */
    protected LiveSocketClient webSocket;

    /**
     * Flower socket. Its callbacks go to liveSocketListener, and it connects to the flower host
     * and port through buildFlowerUrl. flowerSocketDisabled stops it from reconnecting by itself.
     */
    protected LiveSocketClient flowerSocket;

    /**
     * Route parameters for the room, read by key: "rid" is the room id and "anchor_private" marks
     * a private anchor room. onNewIntent and onRestoreInstanceState replace the map. initData
     * reads "rid", so the map must be set before initData runs.
     */
    protected Map<String,String> roomParams;

    /**
     * The loaded room, or null. resetRoomState clears it, and setRoomInfo or a restored state fill
     * it in. Many methods read roomInfo.moderator without a null check, so they expect a loaded
     * room.
     */
    protected LiveRoomInfoBean roomInfo;

    protected AlertDialog alertDialog;

    /**
     * Id of the logged-in user, taken from UserInfoConfig. Gift and barrage handlers compare it
     * with the sender's uid to find the user's own actions. A login result sets it again.
     */
    protected String currentTag;

    protected CameraPreviewRelativeView cameraPreview;

    protected SwipeBackLayout swipeBackLayout;
    protected LiveRecordScreenFirstFragment recordScreenFragment;
    protected LiveUploadRecordVideoFragment uploadRecordFragment;
    protected LiveShareRecordVideoFragment shareRecordFragment;

    protected FrameLayout contentFrame;
    protected BroadcastDanmakuChannel broadcastChannelOne;
    protected BroadcastDanmakuChannel broadcastChannelTwo;
    protected DanmakuSender danmakuSender;
    protected RelativeLayout guardLayout;
    protected ImageView coverImage;
    protected LiveActivityLayout activityLayout;
    protected LinearLayout bottomMenuLayout;
    protected LinearLayout playingActivityLeftLayout;
    protected ToggleButton barrageToggle;
    protected LiveMessagePresenter presenter;
    /**
     * Moderator id of the current room, set in loadRoomInfo. PK handlers compare it with the
     * winner and with endMid to decide whether this anchor lost.
     */
    protected String anchorId;
    protected LivePKView pkView;
    protected ImageView liveStatisticsIcon;

    protected String roomCoverUrl;
    protected String roomNotice;
    protected String roomSource;

    protected VideoChatViewModel videoChatViewModel;
    protected VideoChatUserFragment videoChatUserFragment;
    protected VideoChatAnchorsFragment anchorsFragment;

    protected GraffitiDisplayView graffitiDisplayView;
    protected TextView giftTipView;
    protected LiveChatFragment chatFragment;
    protected FrameLayout chatContainer;
    protected Animation animActionSheetOut;
    protected Animation fadeAnimation;
    protected Animation animSlideOutRight;
    protected Animation animSlideInRight;
    protected TextView audienceCountView;
    protected FavorLayout favorLayout;
    protected Button firstButton;
    protected Button giftButton;
    protected View contentView;
    protected View contentView2;
    protected Button chatButton;
    protected RelativeLayout giftInfoLayout;
    protected FrameLayout userEntryLayout;
    /**
     * Shared click handler for user names, room links and URLs in the chat, in gift banners, in
     * guard items and in entry banners. It opens the user card, changes room or opens a half web
     * dialog.
     */
    protected BarrageReplyHelper barrageReplyHelper;
    protected UserInfoRequest userApi;
    protected LiveRepository hotRankApi;
    protected ImageView avatarView;
    protected FloatingTipView floatingTipView;
    protected TextView hotRankText;

    /**
     * Despite its name, only onBackPressed uses it. It holds the time of the back press that last
     * showed the exit toast, and a second press within 2000 ms finishes the activity.
     */
    private long lastFlowerTime;
    /**
     * The user card dialog most recently built by showUserCardDialog. showUserCard sets its
     * secondary avatar view right after building it.
     */
    private UserInfoDialog loadingDialog;
    /**
     * Management popup for kicking and banning. showManageMenu builds it once and then reuses it,
     * setting a new click listener each time.
     */
    private ManageDialog giftBanner;
    private FragmentManager fragmentManager;
    private SVGAImageView giftLuckySvga;
    private SVGAImageView levelUpSvga;
    private SVGAImageView platformEffectSvga;
    private SVGAImageView goldMaterialSvga;
    private LinearLayout danmuLayout;
    /**
     * The two normal barrage lanes. initViews adds both to danmuManagerB, which places barrage
     * models on whichever lane it picks.
     */
    private DanmakuChannel danmakuChannelA;
    private DanmakuChannel danmakuChannelB;
    /**
     * Sender for the normal barrage lanes A and B. danmakuSender handles the two broadcast lanes,
     * and onDestroy releases both senders.
     */
    private DanmakuSender danmuManagerB;
    private View.OnClickListener clickListener;
    private LiveFullWebViewDialog fullWebViewDialog;
    private ImageView bannerImage;
    private ImageView bannerImageB;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    private LinearLayout chatLayout;
    private EditText chatInput;
    private ImageView emojiIcon;
    private ImageView clearMsgIcon;
    private Button sendButton;
    private Timer heartbeatTimer;
    private ConnectionChangeReceiver connectionReceiver;
    private ViewGroup titleContainer;
    private GJEffectView giftEffectView;
    private RelativeLayout mvpContainer;
    private GJEffectView mvpGiftEffectView;
    private ImageView giftUserPhoto;
    private TextView giftGifUserName;
    private TextView giftGifGiftName;
    private LinearLayout batterEffectLayout;
    /**
     * One GiftEffectViewData per gift banner slot, at the same index as layoutList. Each entry's
     * msgWhat is the handler code that hides its slot.
     */
    private List<GiftEffectViewData> giftEffectDataList;
    /**
     * 4353, 4354 and 4355 are the msgWhat values that initGiftEffectData assigns to slots 0, 1 and
     * 2. handleMessage hides the matching slot on each code.
     */
    private final int MSG_HIDE_GIFT_SLOT_0 = 4353;
    private final int MSG_HIDE_GIFT_SLOT_1 = 4354;
    private final int MSG_HIDE_GIFT_SLOT_2 = 4355;
    private RelativeLayout bonusTimesLayout;
    private RelativeLayout luckyContainer;
    private ImageView luckyIcon;
    private TextView luckyCountText;
    private TextView luckyBalanceText;
    private LuckyProgressView luckyProgress;
    /**
     * Disposable of the 200 ms combo progress ticker. showComboGift and hideComboGift dispose it
     * before starting a new ticker or hiding the combo view.
     */
    private Disposable comboTimerDisposable;
    /**
     * Gift that luckyContainer resends on a tap. Each of the user's own gifts with a positive
     * criticalComboTime rebuilds it, and it is left null until the first such gift arrives.
     */
    private LiveGift luckyGift;
    private FrameLayout noticeContainer;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private Button bonusTimesButton;
    private RelativeLayout emojiLayout;
    private EmojiPanel emojiPanel;
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout medalLayout;
    private ImageView medalBgIcon;
    private ImageView medalRedDot;
    private TextView medalMsgView;
    private GiftPanelView giftPanel;
    private TextView anchorNicknameView;
    private TextView anchorNicknameView1;
    private CornerImageView anchorPhoto;
    private ImageView anchorPhotoVIcon;
    private View anchorInfoLayout1;
    private TextView uidText;
    private TextView uidText1;
    private int onlineCount;
    /**
     * Running total shown in earnCoinText. initAnchorInfo seeds it from moderator.earnCoin, and
     * gift, guard and cost messages add their costs to it.
     */
    private long earnCoin;
    private TextView earnCoinText;
    private RelativeLayout noticeLayout;
    private ImageView chatUnreadIcon;
    private View shadowView;
    private Button conversationButton;
    private TextView conversationUnreadView;
    private ImageView closeIcon;
    private View menuDivider;
    private TypeTextView levelUpTipText1;
    private TypeTextView levelUpTipText2;
    private TypeTextView levelUpTipText3;
    private RelativeLayout levelUpLayout;
    private ImageView levelUpBg;
    private ImageView anchorLevelIcon;
    private ImageView anchorLevelAnimIcon;
    private Animation starRotateAnimation;
    private Animation levelUpAnimation;
    private ShareEntity shareEntity;
    private String shareUrl;
    private AlertDialog confirmDialog;
    private RelativeLayout gameLayout;
    private ImageView gameUnreadIcon;
    private Dialog progressDialog;
    private FansMedalListBean fansMedalList;
    private LiveBoxLayout liveBoxLayout;
    private ImageView broadcastCardIcon;
    private TextView broadcastCardCountText;
    private LinearLayout broadcastCardLayout;
    /**
     * Price of one broadcast message, set from LiveBroadcastCard.price. It fills the hint shown
     * when the user has no cards, and it is the amount deducted when a broadcast is sent without a
     * card.
     */
    private int boxCount;
    /**
     * Whether the pending broadcast uses a card. sendChat sets it from the card count at send
     * time. It decides which confirm text appears, and a value of true makes the btype 8 deduction
     * 0.
     */
    private boolean boxOpened;
    private TextView bonusTimesTimeView;
    private RelativeLayout anchorLayout;
    private ImageView bonusTimesImage;
    private ImageView bonusLightImage;
    private boolean bonusVisible;
    private boolean bonusAnimPlaying;
    private AnimationSet bonusInAnimation;
    private AnimationSet bonusLoopAnimation;
    /**
     * Busy flag of the bonus-times animation queue. It is set when a value starts playing and
     * cleared in the animation's end callback, which then plays the next value.
     */
    private boolean bonusAnimating;
    /**
     * Despite its name, this is not the socket heartbeat period, which is 3 minutes in
     * startWebSocket. It starts at 5000 ms, and onLoadComplete sets it to the duration of each PK
     * MVP composition. The MVP fade message is sent 100 ms before that duration runs out.
     */
    private int heartbeatInterval;
    /**
     * Equals the 3500 ms that fillGiftEffectData writes as visibleTime and that
     * updateGiftEffectView uses as the hide delay of a gift slot.
     */
    private final int maxRetry = 3500;
    private View userEntryView;
    private ImageView entryLevelIcon;
    private ImageView entryEffectBackground;
    private TypeTextView entryText;
    private TextView guardEntryText;
    private Animation entryInAnimation;
    private Animation entryTextAnimation;
    private Animation entryEffectAnimation;
    /**
     * Entry requests built by addUser2, one map per entering user. handleMessage code 4384 takes
     * one at a time, and only while pendingCount is 0.
     */
    private BlockingQueue<Map<String, String>> mountQueue;
    /**
     * Maps a uid to the seconds since boot at which that user's entry was last accepted.
     * isRecentlyShown creates it lazily.
     */
    private ArrayMap<String, Long> lastSendTimes;
    private GJEffectView effectView;
    /**
     * Count of entry animations and mount effects still running. showUserEntry and playEffect each
     * add one, and each finish path takes one away and posts 4384.
     */
    private int pendingCount;
    /**
     * Anchor level-up JSON messages at level 20 or above, shown one at a time by handleMessage
     * code 4385.
     */
    private BlockingQueue<JSONObject> jsonQueue;
    private long countdownMillis;
    private Timer countdownTimer;
    /**
     * Despite its name, this holds the critical multiplier numbers of lucky gifts. Each number is
     * drawn as text on one run of lucky.svga.
     */
    private BlockingQueue<Integer> flowerQueue;
    /**
     * Gold material rewards waiting to be played through gold_material.svga, one at a time.
     */
    private BlockingQueue<GoldMaterial> giftQueue;
    /**
     * Chat messages held back until at least 3 room chat lines have been shown.
     * flushPendingMessages shows them and then sets the list to null.
     */
    private List<OnSendMsgBean> pendingMessages;
    private int pendingIndex;
    /**
     * Cover entries keyed by mode. handleMessage code 12289 shows the last entry, or hides
     * coverImage when the list is empty.
     */
    protected ArrayList<SparseArray<String>> sparseList;
    /**
     * Private anchor room flag. onNewIntent sets it from "anchor_private". hideTopPanel hides the
     * broadcast card layout while it is true, and reconnectSockets passes it on when it reloads
     * room data.
     */
    protected boolean fullScreenFlag;
    /**
     * Opponent anchor and room for which showGiftDialog last auto-selected the PK gift, so the
     * selection happens only once per opponent. A change of opponent room clears the anchor id,
     * which lets the selection run again.
     */
    private String lastPkAnchorId;
    private String lastPkRoomId;
    /**
     * Set once onGiftsLoaded has passed a gift list to the panel. handlePkType then selects the PK
     * gift at once instead of loading the gift list first.
     */
    private boolean giftsLoaded;

    /**
     * Marker event. A post of an EmptyHolder reaches onEventMainThread(EmptyHolder), which stops
     * both sockets and unregisters the presenter.
     */
    public static class EmptyHolder {}

    /**
     * Rank tab passed to LiveRankActivity when the ranking layout is tapped. setRankType sets it.
     */
    public int currentPage;

    /**
     * These two come from regimentPkWin in applyRoomConfig: the publicity card flag and the float
     * screen flag.
     */
    protected boolean isAutoPlay;

    protected boolean floatScreenWin;

    /**
     * onRecordClick only enters record mode while this is true. onUnpublish sets it to false.
     */
    protected boolean isActive;

    LiveSocketCallback liveSocketListener;

    EmojiPanel.OnEmojiListener emojiListener;

    /**
     * Set by JsBridgeCallback.onStateChanged(8). When the recharge dialog closes while this is
     * true, the open half web dialog is refreshed and the flag is cleared.
     */
    private boolean isRechargeReturnPending;

    /**
     * Stops the combo button's ripple when the finger lifts. It returns false, so the button's
     * normal click handling still runs.
     */
    private View.OnTouchListener touchListener;

    /**
     * Number of message socket closes since the last open. onSocketOpen resets it to 0, and from 5
     * onward onSocketClose shows an error toast.
     */
    private int reconnectCount;

    private TextView quickSpeakText;

    private RecyclerView quickSpeakList;

    /**
     * Quick reply list bound to quickSpeakList. A tapped reply is sent as plain chat through
     * requestRoomAction.
     */
    private QuickReplyView guardPanel;

    protected boolean isLoading = false;

    private Button bonusButton;

    /**
     * Whether the "must see" bonus button should show once the combo and countdown views go away.
     * The hide paths restore the button from this flag.
     */
    private boolean bonusButtonVisible;
    private KeyboardHelper keyboardHelper;

    private PlatformAnimation platformAnimation;

    private HeadSVGAUtil headSvgaUtil;

    private final String giftSuccessText = "赠送成功";

    private GraffitiAnimation graffitiAnimation;

    private View floatView;

    /**
     * Back-press and exit mode. 1 is the default. With 2, a back press sends 20481 instead of the
     * exit toast. enterRoomWithExtras sets 3 before it finishes.
     */
    protected int mIsNeedFocus;

    private LiveHalfWebViewDialog halfWebDialog;

    private LiveHalfWebViewDialog fansWebDialog;

    /**
     * The hint popup of showBroadcastHintPopup. It is dismissed after 5 seconds, or when the input
     * panel closes.
     */
    private PopupWindow popupWindow;

    /**
     * Set when OneYuanFansTask met an open dialog and gave up. The dismiss listener of those
     * dialogs posts the task again while this is true.
     */
    private boolean isOneYuanTaskEnabled;

    private OneYuanFansTask oneYuanFansTask;

    private PanelRootLayout panelRoot;

    private GameListDialog gameListDialog;

    private LiveWelfareLayout welfareLayout;

    private GameContentDialog gameContentDialog;

    private SocialShareDialog socialShareDialog;

    private boolean guardTipShown;

    /**
     * Set through setPkEnabled. openOnlineUsers opens the audience dialog only while it is true.
     */
    private boolean isMiniAppOpen;

    private LiveMiniAppBean miniAppBean;

    LiveFullWebViewDialog fullDialog;

    private List<LiveGiftNum> giftNumList;

    private CornerImageView mvpAvatar;

    private TextView mvpNicknameText;

    private SVGAImageView avatarBoxSvga;

    /**
     * Extra room data. It holds the barrage settings (hasBarrage and barrageTxt) that pick the
     * barrage hint and the send path, and the quick reply texts.
     */
    private LiveRoomExtraInfo roomExtraInfo;

    /**
     * Room id currently shown. initData and onNewIntent set it from roomParams, and it is also
     * passed to the video chat view model.
     */
    private String currentRoomId;

    /**
     * Set when showFullWebViewAnimation creates the full dialog. While it is true, further calls
     * return before creating another dialog.
     */
    volatile boolean fullDialogOpening;

    private boolean isClosing;
    // set once the flower socket reports its connect status; stops automatic reconnects
    private boolean flowerSocketDisabled;

    /**
     * Set to true by the receiver's noConnected and back to false by reconnectSockets. While it is
     * true, isNetworkUnavailable reports no network, and the next reconnectSockets call reloads
     * room data.
     */
    protected boolean isInitialized;

    /**
     * Kept as the opposite of isInitialized: noConnected clears it and reconnectSockets sets it.
     */
    private boolean isGuardOpen;

    private boolean isFlowerOpen;

    /**
     * Lets refreshUserCoins apply the loaded balance only once per request. It is set before the
     * request and cleared by the first onNext.
     */
    private boolean isGiftOpen;

    private int mode;

    /**
     * Send handler of the chat input. Its barrage type is "0" for a normal message, or a target
     * uid after replyToUser.
     */
    private ChatSendListener barrageInput;

    /**
     * Admin uids of the room, first taken from roomInfo and then changed by onAdminSet and
     * onAdminUnset. The user card uses it to decide role "3".
     */
    protected List<String> adminUids;

    /**
     * 1 is the mini window layout and 0 is the full layout. Gift, mount and MVP effects only play
     * while it is 1. onSaveInstanceState stores it as "screenOrientation".
     */
    protected int layoutMode;

    /**
     * Reward JSON messages waiting for the full-screen web dialog. Once the page has loaded,
     * showFullWebViewAnimation pushes each one into the page's JavaScript.
     */
    protected ConcurrentLinkedQueue<JSONObject> jsonMessageQueue;

    /**
     * Despite its name, this is the busy flag of the gift effect queue. It is true while an
     * effect, graffiti or level-up plays, and code 4359 returns at once while it is set. onResume
     * clears it.
     */
    private boolean isKeyboardShown;

    /**
     * FIFO of OnSendGifBean effects, with addGiftEffect and pollGiftEffect, together with a banner
     * queue through addBanner. resetRoomState and restoreFullLayout reset it.
     */
    protected LiveFragmentRouter giftEffectAdapter;

    /**
     * The three gift banner slots. Their index order must match giftEffectDataList and the hide
     * codes 4353 to 4355.
     */
    protected List<RelativeLayout> layoutList;

    /**
     * Bonus multiplier values of the user's own gifts, played one after another by
     * playNextBonusTimesAnimation.
     */
    protected BlockingQueue<String> bonusTimesQueue;

    public LiveBaseActivity() {
        super();
        this.mIsNeedFocus = 1;
        this.mode = 1;
        isClosing = false;
        flowerSocketDisabled = false;
        isInitialized = false;
        isGuardOpen = false;
        isFlowerOpen = false;
        isGiftOpen = false;
        barrageInput = new ChatSendListener();
        adminUids = new ArrayList<>();
        layoutMode = 1;
        jsonMessageQueue = new ConcurrentLinkedQueue<>();
        isKeyboardShown = false;
        giftEffectAdapter = new LiveFragmentRouter();
        layoutList = new ArrayList<>();
        giftEffectDataList = new ArrayList<>();
        // Length of the bonus countdown, 5000 ms; startBonusCountdown sets it back to this value
        // each time it starts.
        countdownMillis = 5 * 1000;
        countdownTimer = null;
        bonusTimesQueue = new LinkedBlockingQueue<>();
        flowerQueue = new LinkedBlockingQueue<>();
        giftQueue = new LinkedBlockingQueue<>();
        bonusAnimating = false;
        // Start value only. onLoadComplete replaces it with the duration of each PK MVP effect.
        heartbeatInterval = 5 * 1000;
        mountQueue = new LinkedBlockingQueue<>();
        pendingCount = 0;
        jsonQueue = new LinkedBlockingQueue<>();
        sparseList = new ArrayList<>();
        fullScreenFlag = false;
        lastPkAnchorId = "";
        lastPkRoomId = "";
        giftsLoaded = false;
        currentPage = 0;
        isAutoPlay = true;
        floatScreenWin = true;
        isRechargeReturnPending = false;
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    bonusRipple.stopRippleAnimation();
                }
                return false;
            }
        };
        reconnectCount = 0;
        // Callbacks of the flower socket. They handle validation requests, connect status,
        // auto-reconnect, flower hearts and the first-flower chat line.
        liveSocketListener = new LiveSocketCallback() {

            @Override
            public void onSocketOpen() {
                Logger.info(TAG, "flower websocket onOpen");
            }

            @Override
            public void onMessage(String code, String messageText, String method, String resId) {
                // "-300" starts a click validation that holds the activity weakly. The message
                // toast further down still runs afterwards.
                if ("-300".equals(code)) {//极验点击验证
                    GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
                }
                // Any onConnectStatus message stops the flower socket from reconnecting by itself.
                // Only code "100" returns without a toast.
                if ("onConnectStatus".equals(method)) {
                    flowerSocketDisabled = true;
                    //连接成功直接返回
                    if ("100".equals(code)) {
                        return;
                    }
                }
                ToastUtils.showToast(messageText);
            }

            @Override
            public void onSocketClose(int code, String errorMsg, int retryCount) {
                Logger.info(TAG, "flower websocket onClose code:" + code + " errosMsg:" + errorMsg);
                // Three conditions block the reconnect: close code 1005, a lost network
                // (isNetworkUnavailable also shows a toast) and flowerSocketDisabled. The
                // reconnect then waits 2000 ms and uses a fresh URL, because cookies may have
                // changed.
                if (code != 1005 && !isNetworkUnavailable() && !flowerSocketDisabled) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info(TAG, "BaseWebSocketEngine flower websocket onClose ------ ");
                            flowerSocket.connect(buildFlowerUrl());
                        }
                    }, 2000L);
                }
            }

            @Override
            public void onSendFlower() {
                Logger.info(TAG, "flower websocket onSendFlower");
                // MSG_FLOWER_ANIM is 4360, so handleMessage adds a heart to favorLayout.
                Message message = Message.obtain();
                message.what = MSG_FLOWER_ANIM;
                sendMessage(message);
            }

            @Override
            public void onFirstFlowerSent(OnSendFirstFlowerBean integer) {
                // The Callable touches the chat fragment, so it is subscribed on the main thread.
                // The Integer result only completes the stream.
                Observable.fromCallable(new Callable<Integer>(){

                    @Override
                    public Integer call() throws Exception {
                        // The incoming bean is changed in place. When canShowGift() is false,
                        // isNew is cleared before the chat line is built and before the same bean
                        // goes to onFirstFlowerSent, so both see the cleared value.
                        boolean show = canShowGift();
                        if (!show) {
                            integer.isNew = false;
                        }

                        SpannableStringBuilder builder = chatFragment.createChatSpan(integer.isNew, integer.uid, integer.nickname,
                                integer.type, integer.level, null, " 送了心", ConvertUtils.getInstance().convert(integer.medals), null, integer.guardType, null);
                        chatFragment.addMessage(builder);
                        LiveBaseActivity.this.onFirstFlowerSent(integer);
                        // The returned 0 only completes the Callable. The real work is the chat
                        // line and the onFirstFlowerSent call above.
                        return 0;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver());
            }
        };
        // Connects the emoji panel to chatInput. A selected emoji is inserted at the cursor.
        emojiListener = new EmojiPanel.OnEmojiListener() {
            @Override
            public void onEmojiSelected(SpannableString emojiName) {
                if (emojiName != null) {
                    chatInput.getText().insert(chatInput.getSelectionStart(), emojiName);
                }
            }

            @Override
            public void onEmojiDelete() {
                // Deleting with the cursor after "]" removes the whole "[...]" token. For "hi[ok]"
                // with the cursor at 6, the "[" is found at 2 and 2 to 6 is deleted, leaving "hi".
                // Without a "[", or at other characters, one character is deleted.
                int selectionStart = chatInput.getSelectionStart();
                String text = chatInput.getText().toString();
                if (selectionStart > 0) {
                    // 判断前一个字符是否为“]”，再进行删除
                    if ("]".equals(text.substring(selectionStart - 1, selectionStart))) {
                        int start = text.lastIndexOf("[", selectionStart - 1);
                        int end = selectionStart;
                        if (start >= 0) {
                            chatInput.getText().delete(start, end);
                            return;
                        }
                    }
                    chatInput.getText().delete(selectionStart - 1, selectionStart);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A field of the parent class; it is assigned before super.onCreate so the value is
        // already in place when the parent's onCreate runs.
        configuredBeforeCreate = false;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers this activity for the @Subscribe handlers further down. onDestroy unregisters
        // it after super.onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Dismiss handler shared by the half web, recharge, game content and share dialogs. It removes
     * a leftover "SocialShareDialog" fragment, releases the share dialog and, if OneYuanFansTask
     * was deferred, posts that task again.
     */
    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog")).commitAllowingStateLoss();
                }
                if (socialShareDialog != null) {
                    socialShareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isOneYuanTaskEnabled) {
                if (mHandler != null) {
                    mHandler.post(new OneYuanFansTask());
                }
            }
        }
    }

    /**
     * Touching the chat list hides the keyboard and any input panel. It returns false, so the chat
     * list still receives the event.
     */
    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            keyboardHelper.hidePanelAndKeyboard();
            return false;
        }
    }
    protected static final String GUIDE_LIVE_STATISTICS_KEY = "guide_live_statistics";
    protected FrameLayout recordScreenContainer;
    protected LinearLayout playingActivityLayout;
    protected View shareView;
    protected View topLayout;
    protected Button exitButton;
    protected ImageView firstChargeIcon;
    protected HotRankManager hotRankManager;
    private RelativeLayout countBonusTimesLayout;
    private RelativeLayout rankingLayout;
    private View shareUnreadView;
    private ImageView giftUnreadIcon;
    private ImageView bonusTimesNumBg;
    private GJEffectView entryEffectView;
    private Button openDescButton;
    private KeyboardStateObserver keyboardObserver;
    private View rootView;

    /**
     * Barrage lanes carry the JSONObject of each barrage as the view tag. A missing or wrong tag
     * throws, and the exception is caught and logged.
     */
    private class JsonTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                JSONObject jsonObject = (JSONObject) view.getTag();
                LiveBaseActivity.this.onBarrageHeadClick(jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Finds and casts every view of the control layout and builds the helper objects that depend
     * on them. The order matters: the three gift slots are bound before use, barrageReplyHelper
     * exists before the chat fragment, giftPanel exists before initGuardViews, and setupKeyboard
     * runs last.
     */
    @Override
    protected void initWidgets() {
        floatView = findViewById(com.didazb.tv.R.id.rootView);
        pkView = new LivePKView(this);
        swipeBackLayout = (SwipeBackLayout) findViewById(com.lormedex.feizao.R.id.swipebacklayout);
        swipeBackLayout.attachToActivity(mActivity);
        batterEffectLayout = (LinearLayout) findViewById(com.lormedex.feizao.R.id.live_batter_effect_layout);
        effectView = (GJEffectView) findViewById(com.didazb.tv.R.id.live_entry_effect);
        giftEffectView = (GJEffectView) findViewById(com.didazb.tv.R.id.live_gift_effect);
        mvpContainer = (RelativeLayout) findViewById(com.didazb.tv.R.id.rl_mvp_container);
        mvpGiftEffectView = (GJEffectView) findViewById(com.didazb.tv.R.id.live_gift_effect_mvp);
        giftInfoLayout = (RelativeLayout) findViewById(com.didazb.tv.R.id.live_gift_gifview_info);
        giftUserPhoto = (ImageView) findViewById(com.didazb.tv.R.id.item_gif_user_photo);
        giftGifUserName = (TextView) findViewById(com.didazb.tv.R.id.item_gif_user_name);
        giftGifGiftName = (TextView) findViewById(com.didazb.tv.R.id.item_gif_gift_name);
        // The slots are added in order 0, 1 and 2. Each gets a GiftEffectViewHolder tag, which
        // updateGiftEffectView reads later.
        layoutList.add((RelativeLayout) findViewById(com.lormedex.feizao.R.id.item_gift_group1));
        bindGiftEffectView(layoutList.get(0));
        layoutList.add((RelativeLayout) findViewById(com.lormedex.feizao.R.id.item_gift_group2));
        bindGiftEffectView(layoutList.get(1));
        layoutList.add((RelativeLayout) findViewById(com.lormedex.feizao.R.id.item_gift_group3));
        bindGiftEffectView(layoutList.get(2));
        danmuLayout = (LinearLayout) findViewById(com.lormedex.feizao.R.id.danmu_layout);
        danmakuChannelA = (DanmakuChannel) findViewById(com.lormedex.feizao.R.id.danA);
        danmakuChannelB = (DanmakuChannel) findViewById(com.lormedex.feizao.R.id.danB);
        broadcastChannelOne = (BroadcastDanmakuChannel) findViewById(com.lormedex.feizao.R.id.broadcastDanmuA);
        broadcastChannelTwo = (BroadcastDanmakuChannel) findViewById(com.lormedex.feizao.R.id.broadcastDanmuB);
        this.userEntryLayout = (FrameLayout) findViewById(com.didazb.tv.R.id.item_user_entry_layout);
        // userEntryView is the same layout as userEntryLayout. The entry code uses both names for
        // one view.
        FrameLayout entryLayout = this.userEntryLayout;
        userEntryView = entryLayout;
        entryEffectBackground = (ImageView) entryLayout.findViewById(com.didazb.tv.R.id.item_effect_background);
        entryLevelIcon = (ImageView) this.userEntryLayout.findViewById(com.didazb.tv.R.id.item_level);
        guardEntryText = (TextView) this.userEntryLayout.findViewById(com.didazb.tv.R.id.item_user_guard_entry_text);
        entryText = (TypeTextView) this.userEntryLayout.findViewById(com.didazb.tv.R.id.item_user_entry_text);
        activityLayout = (LiveActivityLayout) findViewById(com.didazb.tv.R.id.activity_layout);
        playingActivityLeftLayout = (LinearLayout) findViewById(com.didazb.tv.R.id.playing_activity_left_layout);
        playingActivityLayout = (LinearLayout) findViewById(com.didazb.tv.R.id.playing_activity_linearlayout);
        cameraPreview = (CameraPreviewRelativeView) findViewById(com.didazb.tv.R.id.play_main_layout);
        anchorInfoLayout1 = findViewById(com.lormedex.feizao.R.id.live_anchor_info_layout1);
        exitButton = (Button) findViewById(com.lormedex.feizao.R.id.live_btn_exit);
        anchorPhoto = (CornerImageView) findViewById(com.lormedex.feizao.R.id.fragment_playing_other_anchor_iv_photo1);
        avatarBoxSvga = (SVGAImageView) findViewById(com.didazb.tv.R.id.iv_avatar_box);
        anchorPhotoVIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.fragment_playing_other_anchor_iv_photo_v1);
        anchorNicknameView = (TextView) findViewById(com.lormedex.feizao.R.id.fragment_playing_other_anchor_tv_nickname);
        anchorNicknameView1 = (TextView) findViewById(com.lormedex.feizao.R.id.fragment_playing_other_anchor_tv_nickname1);
        uidText = (TextView) findViewById(com.lormedex.feizao.R.id.playing_activity_tv_uid);
        uidText1 = (TextView) findViewById(com.lormedex.feizao.R.id.playing_activity_tv_uid1);
        audienceCountView = (TextView) findViewById(com.didazb.tv.R.id.live_audience);
        earnCoinText = (TextView) findViewById(com.didazb.tv.R.id.playing_p_total);
        rankingLayout = (RelativeLayout) findViewById(com.didazb.tv.R.id.playing_ranking_layout_show);
        chatLayout = (LinearLayout) findViewById(com.lormedex.feizao.R.id.groupChat);
        chatContainer = (FrameLayout) findViewById(com.didazb.tv.R.id.live_chat_fragment);
        chatButton = (Button) findViewById(com.lormedex.feizao.R.id.live_chat);
        chatUnreadIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.iv_unread_chat);
        giftButton = (Button) findViewById(com.lormedex.feizao.R.id.playing_rl_gift);
        shareView = findViewById(com.lormedex.feizao.R.id.live_share);
        shareUnreadView = findViewById(com.lormedex.feizao.R.id.live_share_unread);
        conversationButton = (Button) findViewById(com.lormedex.feizao.R.id.live_conversation_message);
        conversationUnreadView = (TextView) findViewById(com.lormedex.feizao.R.id.live_conversation_message_unread);
        floatingTipIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.live_gift_unread);
        // The gift button's one badge tells of both the day's fans gift and a new backpack gift.
        guardTipIcon = floatingTipIcon;
        favorLayout = (FavorLayout) findViewById(com.lormedex.feizao.R.id.favorLayout);
        countBonusTimesLayout = (RelativeLayout) findViewById(com.lormedex.feizao.R.id.live_gift_rl_count_bonus_times);
        luckyContainer = (RelativeLayout) findViewById(com.didazb.tv.R.id.rlLuckyContainer);
        luckyIcon = (ImageView) findViewById(com.didazb.tv.R.id.ivLuckyIcon);
        luckyCountText = (TextView) findViewById(com.didazb.tv.R.id.tvLuckyCount);
        luckyBalanceText = (TextView) findViewById(com.didazb.tv.R.id.tvLuckyBalance);
        luckyProgress = (LuckyProgressView) findViewById(com.didazb.tv.R.id.luckProgress);
        bonusTimesLayout = (RelativeLayout) findViewById(com.lormedex.feizao.R.id.live_gift_rl_bonus_times);
        bonusLightImage = (ImageView) findViewById(com.lormedex.feizao.R.id.live_gift_bonus_times_num_bg);
        bonusTimesImage = (ImageView) findViewById(com.lormedex.feizao.R.id.live_gift_bonus_times_num);
        bonusRipple = (RippleBackground) findViewById(com.lormedex.feizao.R.id.live_gift_rl_bonus_times_count_time);
        bonusTimesButton = (Button) findViewById(com.lormedex.feizao.R.id.live_gift_bonus_times_btn_count_time);
        bonusTimesTimeView = (TextView) findViewById(com.lormedex.feizao.R.id.live_gift_bonus_times_tv_count_time);
        clearMsgIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.playing_iv_clear_msg_content);
        barrageToggle = (ToggleButton) findViewById(com.lormedex.feizao.R.id.input_type_button);
        chatInput = (EditText) findViewById(com.lormedex.feizao.R.id.playing_et_msg_content);
        emojiIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.ivEmoji);
        sendButton = (Button) findViewById(com.lormedex.feizao.R.id.playing_btn_send_msg);
        emojiLayout = (RelativeLayout) findViewById(com.lormedex.feizao.R.id.panel_emoji);
        fansMedalLayout = (LiveFansMedalLayout) findViewById(com.lormedex.feizao.R.id.panel_fans_medal);
        medalLayout = (RelativeLayout) findViewById(com.lormedex.feizao.R.id.ry_medal_open);
        medalBgIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.iv_medal_bg);
        medalRedDot = (ImageView) findViewById(com.lormedex.feizao.R.id.iv_medal_point);
        medalMsgView = (TextView) findViewById(com.lormedex.feizao.R.id.tv_medal_msg);
        bottomMenuLayout = (LinearLayout) findViewById(com.lormedex.feizao.R.id.live_bottom_menu_layout);
        menuDivider = findViewById(com.lormedex.feizao.R.id.menu_line_2);
        titleContainer = (ViewGroup) findViewById(com.lormedex.feizao.R.id.view_title);
        onlineUserLayout = findViewById(com.lormedex.feizao.R.id.live_top_layout1);
        contentFrame = (FrameLayout) findViewById(com.didazb.tv.R.id.flRecordScreen);
        // contentView2 is the bottom menu layout again. Record mode hides and shows it through
        // this field.
        contentView2 = findViewById(com.lormedex.feizao.R.id.live_bottom_menu_layout);
        // barrageReplyHelper must exist before the fragment is built, since it is passed to the
        // constructor.
        barrageReplyHelper = new BarrageReplyHelper();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // canShowGift() is read here once, at construction, so a later change of its value does
        // not reach the fragment.
        chatFragment = new LiveChatFragment(barrageReplyHelper, canShowGift());
        chatFragment.setOnChatTouchListener(new ChatTouchListener());
        transaction.replace(com.didazb.tv.R.id.live_chat_fragment, chatFragment);
        // commitAllowingStateLoss lets the fragment be added even when the state has already been
        // saved, at the cost of losing this transaction if the state is restored.
        transaction.commitAllowingStateLoss();
        noticeContainer = (FrameLayout) findViewById(com.didazb.tv.R.id.flNoticeCon);
        levelUpTipText1 = (TypeTextView) findViewById(com.didazb.tv.R.id.anchor_level_up_tip1);
        levelUpTipText2 = (TypeTextView) findViewById(com.didazb.tv.R.id.anchor_level_up_tip2);
        levelUpTipText3 = (TypeTextView) findViewById(com.didazb.tv.R.id.anchor_level_up_tip3);
        anchorLevelIcon = (ImageView) findViewById(com.didazb.tv.R.id.anchor_level);
        anchorLevelAnimIcon = (ImageView) findViewById(com.didazb.tv.R.id.anchor_level_anim);
        levelUpBg = (ImageView) findViewById(com.didazb.tv.R.id.anchor_level_up_bg);
        levelUpLayout = (RelativeLayout) findViewById(com.didazb.tv.R.id.anchor_level_up_layout);
        hotRankText = (TextView) findViewById(com.didazb.tv.R.id.hot_rank_now_rank);
        hotRankManager = new HotRankManager(this);
        // giftPanel must exist before initGiftDialog and initGuardViews, because both use it.
        giftPanel = new GiftPanelView(mActivity);
        initGiftDialog();
        liveBoxLayout = (LiveBoxLayout) findViewById(com.lormedex.feizao.R.id.live_box_layout);
        broadcastCardIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.iv_broadcast_card);
        broadcastCardCountText = (TextView) findViewById(com.lormedex.feizao.R.id.tv_broadcast_card_count);
        broadcastCardLayout = (LinearLayout) findViewById(com.lormedex.feizao.R.id.ll_broadcast_card);
        // A hook for subclasses. It runs after the broadcast card views have been looked up.
        initBroadcastCard();
        initGuardViews();
        floatingTipView = new FloatingTipView(mActivity);
        avatarView = (ImageView) findViewById(com.didazb.tv.R.id.iv_first_charge);
        gameLayout = (RelativeLayout) findViewById(com.lormedex.feizao.R.id.rl_game);
        gameUnreadIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.iv_game_unread);
        liveStatisticsIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.iv_live_statistics);
        panelRoot = (PanelRootLayout) findViewById(com.lormedex.feizao.R.id.panel_root);
        welfareLayout = (LiveWelfareLayout) findViewById(com.lormedex.feizao.R.id.welfare_layout);
        giftLuckySvga = (SVGAImageView) findViewById(com.didazb.tv.R.id.live_gift_lucky);
        levelUpSvga = (SVGAImageView) findViewById(com.didazb.tv.R.id.live_level_up_effect);
        platformEffectSvga = (SVGAImageView) findViewById(com.didazb.tv.R.id.svga_platform_effect);
        graffitiDisplayView = (GraffitiDisplayView) findViewById(com.didazb.tv.R.id.graffiti_display);
        goldMaterialSvga = (SVGAImageView) findViewById(com.didazb.tv.R.id.live_gold_material);
        quickSpeakText = (TextView) findViewById(com.lormedex.feizao.R.id.tv_quick_speak);
        giftTipView = (TextView) findViewById(com.didazb.tv.R.id.tvGiftTip);
        // An anchor streaming the camera does not get the quick speak entry; 8 is View.GONE.
        if (this instanceof LiveCameraStreamActivity) {
            quickSpeakText.setVisibility(8);
        }
        quickSpeakList = (RecyclerView) findViewById(com.lormedex.feizao.R.id.panel_quick_speak);
        mvpAvatar = (CornerImageView) findViewById(com.didazb.tv.R.id.civMVP);
        mvpNicknameText = (TextView) findViewById(com.didazb.tv.R.id.tvMvpNickname);
        bonusButton = (Button) findViewById(com.didazb.tv.R.id.btn_open_des);
        // Channel type 7 recolors the earnings text, its label and the hot rank text with the same
        // color.
        if (7 == ChannelConfig.getInstance().channelType) {
            TextView totalLabel = (TextView) findViewById(com.didazb.tv.R.id.playing_p_total_label);
            earnCoinText.setTextColor(getResources().getColor(com.didazb.tv.R.color.a_bg_color_333333));
            totalLabel.setTextColor(getResources().getColor(com.didazb.tv.R.color.a_bg_color_333333));
            hotRankText.setTextColor(getResources().getColor(com.didazb.tv.R.color.a_bg_color_333333));
        }
        if (canShowGift() || !AppConfig.getInstance().isUserShowShareMenuRed) {
            boolean isUserShowRecordPoint = AppConfig.getInstance().isUserShowRecordPoint;
        }
        // The width is 60 or 17 dp, depending on isWideLevelIcon. The height
        // comes from the icon_level_height dimension. Changing LayoutParams in place does not lay
        // the view out again, so requestLayout must follow both assignments.
        entryLevelIcon.getLayoutParams().width = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(AppUtils.isWideLevelIcon() ? 60.0F
                : 17.0F);
        entryLevelIcon.getLayoutParams().height = (int) ResourceUtils.getDimension(com.didazb.tv.R.dimen.icon_level_height);
        entryLevelIcon.requestLayout();
        // The platform, graffiti and avatar frame players observe the lifecycle, so they can react
        // to the activity's lifecycle changes by themselves.
        platformAnimation = new PlatformAnimation(platformEffectSvga);
        graffitiAnimation = new GraffitiAnimation(graffitiDisplayView);
        getLifecycle().addObserver(platformAnimation);
        getLifecycle().addObserver(graffitiAnimation);
        headSvgaUtil = new HeadSVGAUtil(avatarBoxSvga);
        getLifecycle().addObserver(headSvgaUtil);
        setupKeyboard();
    }

    /**
     * Binds the emoji, fans medal and quick speak panels to the input box and tracks keyboard changes.
     */
    private void setupKeyboard() {
        View aboveInputHelper = findViewById(com.didazb.tv.R.id.aboveInputHelper);
        keyboardObserver = new KeyboardStateObserver(this);
        keyboardHelper = new KeyboardHelper(panelRoot, chatInput);
        keyboardHelper.setKeyboardObserver(keyboardObserver);
        LiveBaseActivity activity = this;
        // Each binding pairs a trigger view with the panel it opens: emoji, fans medal and quick
        // speak. A switch calls handleViewClick with the trigger view, so emoji panel creation and
        // red-dot clearing happen there.
        keyboardHelper.bindPanels((panelView, switchToPanel) -> activity.onPanelSwitch(panelView, switchToPanel),
                new KeyboardHelper.PanelBinding[]{new KeyboardHelper.PanelBinding(emojiIcon, emojiLayout),
                new KeyboardHelper.PanelBinding(medalLayout, fansMedalLayout),
                new KeyboardHelper.PanelBinding(quickSpeakText, quickSpeakList)});
        // A visible keyboard is treated as hidden mode, so the top widgets are hidden while the
        // user types.
        keyboardHelper.setOnKeyboardToggleListener((visible, height) -> activity.applyFullscreenLayout(aboveInputHelper, visible, height));
        keyboardObserver.start();
        // The helper view above the input only takes clicks while the keyboard is up
        // (applyFullscreenLayout makes it clickable then), and a click closes the keyboard and
        // panel.
        aboveInputHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveBaseActivity.this.keyboardHelper.hidePanelAndKeyboard();
            }
        });
    }

    /**
     * Called by the keyboard helper when an input panel is switched in or out; it runs the
     * per-panel side effects in handleViewClick.
     */
    private void onPanelSwitch(View view, boolean switchToPanel) {
        handleViewClick(view);
        Logger.debug((Object) ("isSwitchToPanel : " + switchToPanel));
    }
    private ImageView floatingTipIcon;
    private View maskView;
    private View.OnClickListener danmakuClickListener;
    protected View onlineUserLayout;
    protected LiveUiHelper liveUiHelper;
    protected boolean notForceMode;

    private class BarrageHintClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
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

    // 全屏模式下隐藏或显示直播间控件
    private void applyFullscreenLayout(View view, boolean isHiddenMode, int rotation) {
        // isHiddenMode is true while the keyboard is shown. All of these room widgets hide
        // together and come back when the keyboard closes.
        titleContainer.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        onlineUserLayout.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        rankingLayout.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        playingActivityLeftLayout.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        audienceCountView.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        bottomMenuLayout.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        batterEffectLayout.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        effectView.setVisibility(isHiddenMode ? View.GONE : View.VISIBLE);
        view.setClickable(isHiddenMode);
        // When the keyboard closes, the bottom menu returns through setPanelVisible(false). When
        // it opens, the chat input panel is shown.
        if (!isHiddenMode) {
            setPanelVisible(false);
        } else {
            showLiveChatPanel();
        }
        // The subclass hook gets the opposite value: fans mode is on while the keyboard is closed.
        setFansMode(!isHiddenMode);
    }

    /**
     * Side effects for a panel trigger view. The emoji panel is created on first use. The medal
     * trigger clears the red dot and the stored flag. Quick speak turns the barrage toggle and
     * broadcast card mode off, so that replies go as plain chat.
     */
    private void handleViewClick(View view) {
        int id = view.getId();
        if (id == com.lormedex.feizao.R.id.ivEmoji) {
            if (emojiPanel == null) {
                emojiPanel = new EmojiPanel(mContext, emojiLayout);
                emojiPanel.setOnEmojiListener(emojiListener);
            }
        } else if (id == com.lormedex.feizao.R.id.ry_medal_open) {
            medalRedDot.setVisibility(View.GONE);
            if (AppConfig.getInstance().isShowMedalRed) {
                AppConfig.getInstance().updateLiveMedalRed(false);
            }
        } else if (id == com.lormedex.feizao.R.id.tv_quick_speak) {
            OperationHelper.build().onEvent("Click_QuickReplyButton_InChatPanel");
            if (barrageToggle.isChecked()) {
                barrageToggle.setChecked(false);
            }
            if (broadcastCardIcon.isSelected()) {
                broadcastCardIcon.setSelected(false);
                chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        keyboardHelper.hidePanelAndKeyboard();
    }

    /**
     * confirmDialog is the window that hosts giftPanel. Each time it closes, for any reason, the
     * panel is hidden and the bottom menu and chat button come back.
     */
    private void initGiftDialog() {
        confirmDialog = new AlertDialog.Builder(mContext).create();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                giftPanel.setPanelVisibility(View.GONE);
                bottomMenuLayout.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.VISIBLE);
            }
        });
    }

    // 调整聊天区域的底部锚点
    protected void updateBottomAnchor(boolean isPost) {
        // isPost true keeps the chat list above the input row (groupChat). false keeps it above
        // the bottom menu.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, !isPost ? com.lormedex.feizao.R.id.live_bottom_menu_layout : com.lormedex.feizao.R.id.groupChat);
        chatContainer.setLayoutParams(params);
    }

    private void showGiftDialog() {
        // The dialog is shown before its content view is set, and the window attributes below are
        // applied to the shown window.
        confirmDialog.show();
        confirmDialog.setContentView(giftPanel);
        Window window = confirmDialog.getWindow();
        // Only a running PK of type 3 shows the PK gift switch. In every other case the switch is
        // hidden.
        if (pkView.isInPk() && !pkView.isPkOver() && pkView.getPkType() == 3) {
            // Example: opponent room R1 and anchor A1, both different from the stored ones. The PK
            // gift is selected and A1 and R1 are stored. The next open with A1 and R1 skips the
            // selection; a new room R2 clears the stored anchor and selects again.
            if (!lastPkRoomId.equals(pkView.getOtherRoomId())) {
                lastPkAnchorId = "";
            }
            boolean isLeft = !lastPkAnchorId.equals(pkView.getOtherAnchorId());
            boolean isOver = pkView.isPkOver();
            if (pkView != null && isLeft && !isOver) {
                giftPanel.showPkAndSelect();
                lastPkAnchorId = pkView.getOtherAnchorId() == null ? "" : pkView.getOtherAnchorId();
                lastPkRoomId = pkView.getOtherRoomId() == null ? "" : pkView.getOtherRoomId();
            }
            handlePkType(3);
        } else {
            giftPanel.hidePkSwitch();
        }
        // The gift panel window fills the screen, is anchored to the bottom, uses the
        // bottom_dialog animation and has no dim.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(com.lormedex.feizao.R.style.bottom_dialog);
        window.setDimAmount(0);
    }

    @Override
    public void initViews() {
        audienceCountView.setText("0");
        // On windows shorter than 620 dp, the combo effect layout moves from above its anchor to
        // below the title, so that it stays on screen.
        if (ResourceUtils.px2dp(KeyboardUtils.getWindowHeight(getWindow())) < 620){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.addRule(RelativeLayout.BELOW, com.lormedex.feizao.R.id.view_title);
            batterEffectLayout.setLayoutParams(layoutParams);
        }

        // Two senders: danmuManagerB serves the normal lanes B and A, and danmakuSender serves the
        // two broadcast lanes. A tap on any lane goes to onBarrageHeadClick through the tag
        // listener.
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

        // The message socket reports to this activity through LiveMessageHandler, while the flower
        // socket reports to liveSocketListener. Neither connects here: onResume or startWebSocket
        // connects them.
        LiveMessageHandler socketCallback = new LiveMessageHandler(this);
        webSocket = new LiveSocketClient.Builder(socketCallback).build();
        flowerSocket = new LiveSocketClient.Builder(new LiveSocketHandler(liveSocketListener)).build();
        presenter = new LiveMessagePresenter(this, this, canShowGift());
        fansMedalLayout.setFansEmblemCallBack(this);
        fansMedalLayout.setLiveRouteService(this);
        // The audience count opens the online users dialog, under the conditions in
        // openOnlineUsers.
        audienceCountView.setOnClickListener((view -> openOnlineUsers(view)));

        guardPanel = new QuickReplyView(this);
        guardPanel.bind(quickSpeakList, (action -> requestRoomAction(action)));
    }

    /**
     * Needs a login, a loaded room id and isMiniAppOpen. With notForceMode set, it only shows a
     * network toast instead of the dialog.
     */
    private void openOnlineUsers(View view) {
        // 用户未登录则跳转登录页
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this, Constants.REQUEST_CODE_LOGIN);
            return;
        }

        LiveRoomInfoBean bean = roomInfo;
        if (bean != null && bean.id != null && isMiniAppOpen) {
            if (notForceMode) {
                ResourceUtils.showToast(com.didazb.tv.R.string.net_err_not_force);
                return;
            }
            LiveAudienceDialog
                    .newInstance(roomInfo.id, false)
                    .show(getSupportFragmentManager(), "LiveOnlineUsersDialog");
        }
    }


    /**
     * Quick reply text is sent as plain chat with type "0", and the input box is not cleared. The
     * Kotlin lambda expects Unit, and null is returned for it.
     */
    private Unit requestRoomAction(String action) {
        barrageInput.sendChat(action, false, "0");
        return null;
    }

    @Override
    protected void bindListeners() {
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event from a hardware keyboard is consumed. IME actions arrive with
                // a null event and return false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 消费回车键
                    return true;
                }
                return false;
            }
        });
        swipeBackLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        clearMsgIcon.setOnClickListener(new BarrageHintClickListener());
        sendButton.setOnClickListener(barrageInput);
        barrageToggle.setOnCheckedChangeListener(new BarrageCheckedListener());
        broadcastCardIcon.setOnClickListener(new BarrageToggleClickListener());
        chatContainer.setOnClickListener(this);
        luckyContainer.setOnClickListener(this);
        bonusTimesButton.setOnClickListener(this);
        bonusTimesLayout.setOnClickListener(this);
        bonusTimesButton.setOnTouchListener(touchListener);
        // The camera preview's tap-to-flower listener is set unless the page tag is "2" (the
        // anchor role, per getPageTag).
        if (getPageTag() == null || !"2".equals(getPageTag())) {
            cameraPreview.setListener(this);
        }
        shareView.setOnClickListener(this);
        giftButton.setOnClickListener(new SendGiftClickListener());
        anchorInfoLayout1.setOnClickListener(this);
        conversationButton.setOnClickListener(this);
        giftUserPhoto.setOnClickListener(this);
        // bannerImage, bannerImageB and coverImage come from initGuardViews, so this must run
        // after initWidgets.
        bannerImage.setOnClickListener(this);
        bannerImageB.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        hotRankText.setOnClickListener(this);
        bonusButton.setOnClickListener(this);
        welfareLayout.setOnWelfareClickListener((this::handleViewClick));
        // A hook for subclasses to add their own listeners once the shared ones are set.
        bindExtraListeners();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userApi = UserInfoRequest.getInstance();
        hotRankApi = LiveRepository.getInstance();

        Logger.error(TAG, "initData");
        animActionSheetOut = AnimationUtils.loadAnimation(mContext, com.lormedex.feizao.R.anim.actionsheet_dialog_out);
        fadeAnimation = AnimationUtils.loadAnimation(mContext, com.lormedex.feizao.R.anim.actionsheet_dialog_in);
        animSlideInRight = AnimationUtils.loadAnimation(mContext, com.didazb.tv.R.anim.a_slide_in_right);
        animSlideOutRight = AnimationUtils.loadAnimation(mContext, com.lormedex.feizao.R.anim.a_slide_out_right);
        bonusInAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext, com.lormedex.feizao.R.anim.anim_live_gift_num_times_scale);
        bonusLoopAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext, com.lormedex.feizao.R.anim.rotate_0_360_anim);
        // currentTag and currentRoomId must be set before any socket callback, because gift and
        // barrage handlers compare with them.
        currentTag = UserInfoConfig.getInstance().id;
        currentRoomId = roomParams.get("rid");

        // The ViewModel is scoped to this activity and keeps its room id in step with
        // currentRoomId; onNewIntent updates both.
        videoChatViewModel = new ViewModelProvider(this).get(VideoChatViewModel.class);
        videoChatViewModel.setRid(currentRoomId);

        // The onRoomClosed hook runs first, and then the per-room state is cleared before the room
        // info is loaded and the network receiver registered.
        onRoomClosed();
        resetRoomState();
        initGiftEffectData();
        loadRoomInfo();
        registerNetworkReceiver();
        // 添加余额
        if (LoginState.getInstance().isLogin) {
            String coinString = UserInfoConfig.getInstance().coin;
            if (!Utils.isStrEmpty(coinString)) {
                giftPanel.balance = coinString;
            }
            String lowCoinString = UserInfoConfig.getInstance().lowCoin;
            if (!Utils.isStrEmpty(lowCoinString)) {
                giftPanel.lowCoin = lowCoinString;
            }
        }
        hideTopPanel(fullScreenFlag);

        giftPanel.setListener(new GiftPanelView.GiftPanelListener() {

            @Override
            public void onSendGiftsClick() {
                onPlayChatClicked();
            }

            @Override
            public void onRefreshGuard() {
                updateGuardTip();
            }

            @Override
            public int getFansMedalLeft() {
                // -1 means no fans medal list has been loaded yet.
                return fansMedalList != null ? fansMedalList.leftMedal : -1;
            }

            @Override
            public boolean hasFansMedal() {
                return fansMedalList != null ? fansMedalList.modHasMedal : false;
            }

            @Override
            public void setFansGiftVisible(boolean isShow) {
                floatingTipIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onHintClick(int giftId) {
                // Only these two gift ids have rule pages; any other id does nothing.
                if (giftId == 22) {
                    String h5Web = WebConstants.getFullWebMDomain(WebConstants.BLIND_BOX_RULE);
                    showHalfWebDialog(h5Web, -1);
                } else if (giftId == 31) {
                    String h5Web = WebConstants.getFullWebMDomain(WebConstants.AR_GIFT_RULE);
                    showHalfWebDialog(h5Web, -1);
                }
            }

            @Override
            public void onGraffitiSent() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        boolean hasReadChat = UserInfoConfig.getInstance().isReadLiveChat;
        // Room mode changes are observed until ON_DESTROY, after which AutoDispose disposes the
        // subscription.
        videoChatViewModel.getRoomModeChange()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(mode -> onRoomModeChanged(mode));

        videoChatViewModel.getClickUser().observe(this, anchor -> onAnchorChanged(anchor));

        // The gift tip appears only once per install. The stored "1" is read back as true on later
        // launches.
        if (!Utils.getBooleanFlag(SharedPreferenceUtils.getString(mContext, GUIDE_GIFT_TIP))) {
            giftTipView.setVisibility(View.VISIBLE);
            SharedPreferenceUtils.putString(mContext, GUIDE_GIFT_TIP, "1");
        }

        giftTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftTipView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any mode other than NORMAL counts as a video chat, which other screens can check. The chat
     * area is 150 dp high in normal mode and 128 dp otherwise.
     */
    private void onRoomModeChanged(RoomMode mode) {
        VideoChatChecker.setInVideoChat(mode != RoomMode.NORMAL);
        setRoomBackground(mode);

        int height = ResourceUtils.dp2px(mode == RoomMode.NORMAL ? 150 : 128);
        chatContainer.getLayoutParams().height = height;
        chatContainer.requestLayout();
    }

    /**
     * A tap on a video chat tile. When neither the hang-up nor the kick case applies, the user's
     * card opens.
     */
    private void onAnchorChanged(VideoChatAnchor anchor) {
        // A guest's tap on its own tile hangs up; the anchor's tap on a guest's kicks the guest.
        if (anchor.isMe() && videoChatViewModel.currentRole() == Role.GUEST_ROOM) {
            videoChatViewModel.end();
        } else if (!anchor.isMe() && videoChatViewModel.currentRole() == Role.ANCHOR_ROOM) {
            videoChatViewModel.ti(anchor);
        } else {
            barrageReplyHelper.onUserClick(anchor.nickname, anchor.uid, anchor.headPic, "");
        }
    }

    private void setRoomBackground(RoomMode mode) {
        // The room background is only drawn in video chat modes; normal mode clears it.
        floatView.setBackgroundDrawable(mode == RoomMode.NORMAL ? null : ResourceUtils.getResources().getDrawable(com.didazb.tv.R.drawable.bg_live_lm));
    }

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		Logger.error(TAG, "onSaveInstanceState");
		// These keys must match onRestoreInstanceState. roomParams is cast to Serializable, so the
		// map must be a serializable implementation.
		savedInstanceState.putParcelable("room_info", roomInfo);
		savedInstanceState.putSerializable("anchor_rid", (Serializable) roomParams);
		savedInstanceState.putInt("screenOrientation", layoutMode);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Logger.error(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		// The values restored here replace what the intent gave. They come back in the order
		// saved: layout mode, route parameters, room info.
		layoutMode = savedInstanceState.getInt("screenOrientation");
		Logger.info(TAG, "onRestoreInstanceState : " + layoutMode);
		roomParams = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
		roomInfo = savedInstanceState.getParcelable("room_info");
	}

	@Override
    public void onResume() {
        super.onResume();
        // Only a disconnected socket is reconnected. presenter.register runs only together with
        // the message socket reconnect.
        if (!webSocket.isConnected()) {
            webSocket.connect();
            presenter.register();
        }

        if (!flowerSocket.isConnected()) {
            flowerSocket.connect();
        }

        // Clears the gift effect busy flag, so an effect cut off while paused cannot block the
        // queue.
        isKeyboardShown = false;

        // Replays full-screen dialogs that could not be shown earlier, for example because the
        // fragment manager had saved its state.
        showQueuedDialogs();
    }

    private void showQueuedDialogs() {
        // The size is read once, so a task that fails again and is pushed back during this loop
        // waits for the next onResume. Type 1 is a full web dialog and type 2 is the reward
        // animation dialog.
        int size = LiveFullDialogQueue.INSTANCE.size();

        for (int i = 0; i < size; i++) {
            LiveDialogShowTask poll = LiveFullDialogQueue.INSTANCE.poll();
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
        // While the bottom menu is hidden (input or gift panel open), back only closes the
        // keyboard and panels.
        if (!bottomMenuLayout.isShown()) {
            keyboardHelper.hidePanelAndKeyboard();
        } else {
            if (2 == mIsNeedFocus) {
                sendEmptyMsg(20481);
                return;
            }
            // Double press to exit. The first press shows a toast and stores the time; a press
            // within 2000 ms of it finishes. Example: presses at 0 ms and 1500 ms exit; presses at
            // 0 ms and 2500 ms show the toast twice.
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
        return !bottomMenuLayout.isShown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SocialSharePlatform.release();
        if (intent != null) {
            // The old room id is read before roomParams is replaced. A new intent for the same
            // room returns, but the new parameters and fullScreenFlag are already in place.
            String oldRid = roomParams.get("rid");
            roomParams = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            fullScreenFlag = Utils.strBool(roomParams.get("anchor_private"));

            // 屏蔽相同的直播间
            if (oldRid.equals(roomParams.get("rid"))) {
                return;
            }
            currentRoomId = roomParams.get("rid");
            videoChatViewModel.setRid(currentRoomId);

            // Subclasses rebuild the room for the new id.
            initRoom();
        }
    }
    /**
     * Reset only in onDestroy.
     */
    private boolean flowerAnimating, goldAnimating;

    @Override
    public void onDestroy() {
        // Teardown order: keyboard helper, network receiver and the video chat flag go first, then
        // fragments and sockets, then mHandler is emptied and set to null. Code that may run
        // afterwards must check mHandler for null, as several places do.
        keyboardHelper.release();
        unregisterNetworkReceiver();
        VideoChatChecker.setInVideoChat(false);

        removeFragments();
        stopWebSocket();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        danmuManagerB.release();
        danmakuSender.release();
        // Drops every pending message and delayed runnable, including scheduled room messages and
        // slot hides, before the handler reference is removed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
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
            this.confirmDialog.setOnDismissListener(null);
        }

        if (this.giftPanel != null) {
            if (this.giftPanel.numDisposable != null && !this.giftPanel.numDisposable.isDisposed()) {
                this.giftPanel.numDisposable.dispose();
            }
        }
        super.onDestroy();
        // EventBus is unregistered after super.onDestroy, so subscribers can still run until that
        // point.
        EventBus.getDefault().unregister(this);
        pkView.release();
        liveBoxLayout.release();
        // Both socket clients are released after stopWebSocket has disconnected them above.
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
        // Also drops scheduled room messages (4361) and pending slot-hide messages.
        mHandler.removeCallbacksAndMessages(null);
        //socket重置
        stopWebSocket();
        //clear聊天消息
        chatFragment.clearMessages();
        userEntryLayout.setVisibility(View.GONE);
        // 重置所有动画以及弹幕状态
        this.danmuManagerB.reset();
        this.danmakuSender.reset();

        //底部栏 重置
        giftInfoLayout.setVisibility(View.GONE);
        //特效动画重置
        for (RelativeLayout layout : this.layoutList) {
            layout.clearAnimation();
            layout.setVisibility(View.GONE);
        }
        hotRankText.setVisibility(View.GONE);

        //关注 提示引导 重置
        if (floatingTipView.isShowing()) {
            floatingTipView.dismiss();
        }

        // Dismissing the gift dialog runs its dismiss listener, which shows the bottom menu and
        // chat button again.
        this.confirmDialog.dismiss();
        hideTopPanel(fullScreenFlag);
        liveBoxLayout.reset();
        //重置 粉丝勋章布局
        fansMedalLayout.reset();

        //pk重置
        pkView.reset();
        //活动重置
        activityLayout.clearActivities();
        avatarView.setVisibility(View.GONE);

        LiveFullDialogQueue.INSTANCE.reset();
    }

    /**
     * Only hides. A false value leaves the broadcast card layout as it is.
     */
    protected void hideTopPanel(boolean full) {
        if (full) {
            broadcastCardLayout.setVisibility(View.GONE);
        }
    }


    private void resetEffectViews() {
        // Clears both effect views and the MVP container; finish calls this.
        this.giftEffectView.removeAllViews();
        this.giftEffectView.stopEffect();
        this.giftEffectView.setVisibility(View.GONE);
        this.mvpGiftEffectView.removeAllViews();
        this.mvpGiftEffectView.stopEffect();
        this.mvpGiftEffectView.setVisibility(View.GONE);
        this.mvpContainer.setVisibility(View.GONE);
        // This drops every pending message and runnable on mHandler, not only the ones for
        // effects.
        mHandler.removeCallbacksAndMessages(null);
    }



    //切换成mini window
    protected void switchToMiniWindow() {
        this.layoutMode = 1;
        // A view can have only one parent, so guardLayout is removed from its current parent
        // before being added to the camera preview at index 0.
        ViewGroup vgGuardLayoutParent = (ViewGroup) guardLayout.getParent();
        vgGuardLayoutParent.removeView(guardLayout);
        RelativeLayout.LayoutParams rlGuard = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlGuard.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlGuard.addRule(RelativeLayout.BELOW, com.lormedex.feizao.R.id.live_top_layout);
        rlGuard.addRule(RelativeLayout.RIGHT_OF, com.didazb.tv.R.id.playing_ranking_layout_show);
        cameraPreview.addView(guardLayout, 0, rlGuard);
        // The same LayoutParams object is read twice: first the top margin becomes 130.66 dp, then
        // width, height and rules are set on it and it is applied again.
        RelativeLayout.LayoutParams rlFullScreen =
                (RelativeLayout.LayoutParams) bottomMenuLayout.getLayoutParams();
        rlFullScreen.topMargin = Utils.dip2px(130.66f);
        bottomMenuLayout.setLayoutParams(rlFullScreen);
        RelativeLayout.LayoutParams rlBottomWhite =
                (RelativeLayout.LayoutParams) bottomMenuLayout.getLayoutParams();
        rlBottomWhite.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlBottomWhite.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlBottomWhite.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlBottomWhite.addRule(RelativeLayout.LEFT_OF, com.lormedex.feizao.R.id.live_gift_btn_layout);

        bottomMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuDivider.setVisibility(View.VISIBLE);
        bottomMenuLayout.setLayoutParams(rlBottomWhite);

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
        rlBatterLayout.addRule(RelativeLayout.ABOVE, com.lormedex.feizao.R.id.danmu_layout);
        batterEffectLayout.setLayoutParams(rlBatterLayout);
        giftEffectView.setVisibility(View.GONE);
        mvpGiftEffectView.setVisibility(View.GONE);
        mvpContainer.setVisibility(View.GONE);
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

        // removeRule needs API 17. Older versions clear the rule by adding it with anchor 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            anchorParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            anchorParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        anchorLayout.setLayoutParams(anchorParams);

    }


    /**
     * Switches to the full layout (layoutMode 0). Guards go back to the title, the bottom menu
     * becomes vertical, chat and effects are hidden, and the level-up layout shrinks to 0.7 scale.
     */
    protected void restoreFullLayout() {
        this.layoutMode = 0;

        // The guard layout is detached again before it moves back into titleContainer, for
        // the same single-parent reason.
        ViewGroup vgGuardLayoutParent = (ViewGroup) guardLayout.getParent();
        vgGuardLayoutParent.removeView(guardLayout);
        RelativeLayout.LayoutParams rlGuard = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlGuard.addRule(RelativeLayout.RIGHT_OF, com.didazb.tv.R.id.live_anchor_info_layout);
        this.titleContainer.addView(guardLayout, rlGuard);

        RelativeLayout.LayoutParams rlFullScreen =
                (RelativeLayout.LayoutParams) bottomMenuLayout.getLayoutParams();
        rlFullScreen.topMargin = Utils.dip2px(94);

        bottomMenuLayout.setLayoutParams(rlFullScreen);
        RelativeLayout.LayoutParams rlBottomWhite =
                (RelativeLayout.LayoutParams) bottomMenuLayout.getLayoutParams();
        rlBottomWhite.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlBottomWhite.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlBottomWhite.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Anchor 0 clears the LEFT_OF rule that the mini window layout set.
        rlBottomWhite.addRule(RelativeLayout.LEFT_OF, 0);
        rlBottomWhite.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomMenuLayout.setOrientation(LinearLayout.VERTICAL);
        menuDivider.setVisibility(View.GONE);
        bottomMenuLayout.setLayoutParams(rlBottomWhite);


        // Queued effects are dropped, because effects do not play while layoutMode is 0.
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

        giftEffectView.setVisibility(View.GONE);
        mvpGiftEffectView.setVisibility(View.GONE);
        mvpContainer.setVisibility(View.GONE);
        chatContainer.setVisibility(View.GONE);
        //对应的通用动画的layout调整位置和缩放比例
        RelativeLayout.LayoutParams levelParams = (RelativeLayout.LayoutParams) levelUpLayout.getLayoutParams();
        levelUpLayout.setScaleX(0.7f);
        levelUpLayout.setScaleY(0.7f);
        levelParams.topMargin = Utils.dip2px(50);
        levelUpLayout.setLayoutParams(levelParams);


        //主播信息位置
        RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams) anchorLayout.getLayoutParams();
        anchorParams.topMargin = 0;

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
        // An active share dialog gets every result first, whatever the request code.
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
            this.giftPanel.loadUserPackage(this.roomParams.get("rid"));
        } else if (requestCode == 516) {
            this.giftPanel.balance = UserInfoConfig.getInstance().coin;
            this.giftPanel.balanceText.setText(this.giftPanel.balance);
            presenter.fetchUserInfo().subscribe(new EmptyObserver<>(false));
        } else if (requestCode == 517 && resultCode == RESULT_OK) {
            this.giftPanel.loadUserPackage(this.roomParams.get("rid"));
            presenter.fetchUserInfo().subscribe(new EmptyObserver(false));
        }
    }

    /**
     * Loads the user info and writes the new coin balance into the gift panel. The balance is read
     * from the UserInfoConfig singleton, not from the callback argument. Errors only close the
     * loading dialog.
     */
    private void refreshUserCoins() {
        isGiftOpen = true;
        userApi.getUserInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LiveBaseActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        dismissLoading();
                        if (isGiftOpen) {
                            isGiftOpen = false;
                            String balance = UserInfoConfig.getInstance().coin;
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
    protected BroadcastDanmakuChannel broadcastChannel;
    protected ImageView actionIconView;
    protected TextView tipTextView;

    public static class Marker {}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.lormedex.feizao.R.id.live_chat) {
            // Opening chat also reloads the fans medal list for this anchor, marks chat as read
            // and opens the keyboard.
            if (roomInfo != null && roomInfo.moderator != null) {
                presenter.loadFansMedalList(roomInfo.moderator.id);
            }

            //聊天输入按钮
            UserInfoConfig.getInstance().updateIsReadLiveChat(true);
            chatUnreadIcon.setVisibility(View.GONE);
            showLiveChatPanel();

            keyboardHelper.showKeyboard();
            showBroadcastHintDelayed();
        } else if (id == com.didazb.tv.R.id.playing_ranking_layout_show) { // 排行榜
            if (roomInfo != null && roomInfo.moderator != null) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "rankingListInLiveroom");
                LiveRankActivity.start(this, currentPage, roomParams.get("rid"), roomInfo.moderator.id);
            }
        } else if (id == com.lormedex.feizao.R.id.live_share) { // 分享
            AppConfig.getInstance().updateUserShareMenuRed(false);
            shareUnreadView.setVisibility(View.GONE);
            showShareDialog(true, false);
        } else if (id == com.lormedex.feizao.R.id.live_conversation_message) { // 私信
            // Taps within the fade animation's duration of the last one are ignored.
            if (Utils.isFastDoubleClick(fadeAnimation.getDuration())) {
                return;
            }
            if (roomInfo != null && roomInfo.moderator != null) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInButtomButton");
                LoginNavigator.openConversation(mActivity, roomInfo.moderator);
            }
        } else if (id == com.lormedex.feizao.R.id.live_anchor_info_layout1) { // 主播头像
            // The anchor card only opens while the swipe layout is not locked.
            if (!swipeBackLayout.locked && roomInfo != null && roomInfo.moderator != null) {
                showUserCard(roomInfo.moderator.trueName, "2", roomInfo.moderator.id,
                        roomInfo.moderator.headPic, anchorPhoto);
            }
        } else if (id == com.didazb.tv.R.id.item_gif_user_photo) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInGift");
            barrageReplyHelper.onUserClick((String) v.getTag(com.lormedex.feizao.R.id.tag_first),
                    (String) v.getTag(com.lormedex.feizao.R.id.tag_second),
                    (String) v.getTag(com.lormedex.feizao.R.id.tag_three), "-1");
        } else if (id == com.lormedex.feizao.R.id.swipebacklayout) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "clickScreenToSendFlower");
            // A tap on the empty screen sends a flower, under the checks in sendFlower.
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
            // Pausing the combo hides the ripple and countdown, cancels the timer and restores the
            // bonus button from bonusButtonVisible.
            if (bonusRipple.isShown()) {
                bonusRipple.setVisibility(View.GONE);
                countBonusTimesLayout.setVisibility(View.GONE);

                cancelTimer();
                bonusButton.setVisibility(bonusButtonVisible ? View.VISIBLE : View.GONE);
            }
        } else if (id == com.lormedex.feizao.R.id.live_gift_bonus_times_btn_count_time) { // 连击
            // The countdown restarts before the gift is sent. If sendSelectedGift returns false,
            // the same hide path as a pause runs.
            startBonusCountdown();
            if (!giftPanel.sendSelectedGift()) {
                bonusRipple.setVisibility(View.GONE);
                countBonusTimesLayout.setVisibility(View.GONE);

                cancelTimer();
                bonusButton.setVisibility(bonusButtonVisible ? View.VISIBLE : View.GONE);
                return;
            }
            bonusRipple.startRipple();
        } else if (id == com.didazb.tv.R.id.hot_rank_now_rank) { // 热度排行榜
            // The hot rank tap shows the floating tip, calls the onResumeLive hook and reloads the
            // rank.
            this.floatingTipView.showAtLocation(this.menuDivider, android.view.Gravity.CENTER, 0, 0);
            onResumeLive();
            loadHotRank();
        } else if (id == com.didazb.tv.R.id.private_user_logo) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "clickUserImgOfTheOnlineAudience");
            barrageReplyHelper.onUserClick((String) v.getTag(com.lormedex.feizao.R.id.tag_first),
                    (String) v.getTag(com.lormedex.feizao.R.id.tag_second),
                    (String) v.getTag(com.lormedex.feizao.R.id.tag_three), "-1");
        } else if (id == com.didazb.tv.R.id.rlLuckyContainer) {
            // Resends the last critical combo gift, or the panel's selected gift if none has
            // arrived yet.
            if (null == this.luckyGift) {
                giftPanel.sendSelectedGift();
            } else {
                giftPanel.sendGift(this.luckyGift);
            }
        } else if (id == com.didazb.tv.R.id.btn_open_des) { // 开播必看
            UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.OPEN_DES_URL));
            OperationHelper.build().onEvent("Click_KaiBoBiKan_InLR", roomInfo.id);
        }
    }

    /**
     * show is true when roomInfo.onlineNumber is "s". In that case addUser2 and delUser2 take the
     * server's total; otherwise they count joins and leaves one by one.
     */
    public void updateTipVisibility(boolean show) {
        guardTipShown = show;
        if (fullScreenFlag) {
            audienceCountView.setVisibility(View.GONE);
        } else {
            audienceCountView.setVisibility(View.VISIBLE);
        }
    }

    public void applyActivityPairInfo(OnActivityPairInfo pairInfo) {
        activityLayout.updatePairInfo(pairInfo);
    }

    /**
     * Despite the parameter name, this only gates openOnlineUsers.
     */
    public void setPkEnabled(boolean pkEnabled) {
        this.isMiniAppOpen = pkEnabled;
    }

    /**
     * Pauses the keyboard helper while the conversation panel covers the room, and resumes it
     * afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationPanelEvent event) {
        if (event.isResume()) {
            keyboardHelper.resume();
        } else {
            keyboardHelper.pause();
        }
    }

    /**
     * Only shows the button; false is stored but does not hide it. Returns at once while
     * canShowGift() is false, which is always so in this class.
     */
    public void setBonusButtonVisible(boolean visible) {
        if (!canShowGift()) {
            return;
        }

        bonusButtonVisible = visible;
        if (visible) {
            bonusButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRoomInfo(LiveRoomInfoBean roomInfoBean) {
        // The onStopLive hook runs right after the room info is replaced.
        this.roomInfo = roomInfoBean;
        onStopLive();
    }

    /**
     * Shows the room activities, schedules the one-yuan fans offer, refreshes the welfare entry
     * and shows a hold-screen notice whose endTime is above 1.
     */
    public void applyRoomActivities(LiveRoomActivities liveRoomActivities) {
        showRoomActivities(liveRoomActivities.activityLists);
        scheduleOneYuanFans(liveRoomActivities.showFans, liveRoomActivities.fansTime);

        refreshWelfare();
        showWelfare();

        OnHoldScreen holdScreen = liveRoomActivities.screen;
        if (null != holdScreen && holdScreen.endTime > 1) {
            showHoldScreenNotice(holdScreen);
        }
    }

    public void applyRoomGifts(LiveRoomGifts liveRoomGifts) {
        // giftNumList feeds hasGiftNum, which marks activity counts on gift banners.
        giftNumList = liveRoomGifts.giftSendItem;
        giftPanel.initData(roomInfo, null, webSocket);
        giftPanel.applyRoomGifts(liveRoomGifts);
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
        // Builds the share entity first, then schedules the room's timed messages, runs the
        // subclass hook and reads the PK win flags.
        fillShareEntity(liveRoomConfig);

        //系统消息
        scheduleRoomMessages(liveRoomConfig.messages);

        applyRoomConfig2(liveRoomConfig);

        if (liveRoomConfig.regimentPkWin != null) {
            isAutoPlay = liveRoomConfig.regimentPkWin.isPublicityCard();
            floatScreenWin = liveRoomConfig.regimentPkWin.isFloatScreen();
        }
    }

    public void showHoldScreenNotice(OnHoldScreen notice) {
        // Only one notice shows at a time: an earlier one is dismissed before the new one is added
        // to noticeContainer.
        if (null != noticeView) {
            noticeView.dismiss();
            noticeView = null;
        }

        noticeView = new NoticeView(this);

        FrameLayout.LayoutParams layoutParams = new
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        noticeView.setLayoutParams(layoutParams);

        noticeContainer.addView(noticeView);

        // The message is repeated three times. For example, "Hi" becomes "Hi  Hi  Hi ".
        String text = notice.msg + "  " + notice.msg + "  " + notice.msg + " ";
        noticeView.setText(text)
                .setOnNoticeClickListener(v -> onHoldScreenClicked(notice, v))
                .setDuration(notice.endTime)
                .setModHeadPic(notice.modHeadPic)
                .setUserHeadPic(notice.userHeadPic)
                .show();
    }

    /**
     * Ignores the notice of the current room. Otherwise it switches to the notice's room, with
     * this room as the last room id and no transition, but only while canShowGift() is false.
     */
    private void onHoldScreenClicked(OnHoldScreen notice, View view) {
        if (notice.rid.equals(currentRoomId)) {
            return;
        }

        if (!canShowGift()) {
            enterRoomWithLastRid(notice.rid, currentRoomId, null);
            mActivity.overridePendingTransition(0, 0);
        }
    }

    public void hideHoldScreenNotice() {
        if (null != noticeView) {
            noticeView.hide();
            noticeView = null;
        }
    }

    public void enqueueGoldMaterial(GoldMaterial material) {
        // Queues the reward and starts playing unless an animation is already running.
        giftQueue.offer(material);
        playNextGoldMaterial();
    }

    public void onMLiveJoinResult(OnMLiveJoinResult joinResult) {
        videoChatViewModel.onJoinVideoChatResult(joinResult);
    }

    /*麦位信息变更*/
    public void updateVideoChatAnchors(int type, List<VideoChatAnchor> anchors) {
        // Reads roomInfo.mixUrl first, so roomInfo must be loaded.
        videoChatViewModel.updateRoomMixUrl(roomInfo.mixUrl);
        videoChatViewModel.recoverRoomStatus(type, anchors);
    }

    public void setVideoChatAnchor(VideoChatAnchor anchor) {
        videoChatViewModel.onUserAcceptInvite(anchor);
    }

    public void openUrl(String url) {
        UrlActivity.start(this, url, false, 8209);
    }

    /**
     * Needs a login and allows one half web dialog at a time. halfWebDialog is replaced before the
     * saved-state check, so when the state is saved the new dialog is kept but never shown.
     */
    protected void showHalfWebDialog(String url, int position) {
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this, Constants.REQUEST_CODE_LOGIN);
            return;
        }

        boolean cameraStreamEnable = this instanceof LiveCameraStreamActivity;
        if (null != halfWebDialog && halfWebDialog.isShowing()) {
            return;
        }

        halfWebDialog = LiveHalfWebViewDialog.newInstance(url, cameraStreamEnable, position);
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }

        halfWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
        halfWebDialog.setCallback(new JsBridgeCallback(halfWebDialog));
        halfWebDialog.setOnDismissListener(new ShareDialogDismissListener());
    }

    private void showLiveChatPanel() {
        // The bottom menu goes INVISIBLE here, and setPanelVisible(true) then makes it GONE.
        bottomMenuLayout.setVisibility(View.INVISIBLE);
        chatLayout.setVisibility(View.VISIBLE);
        chatButton.setVisibility(View.GONE);
        setPanelVisible(true);
    }

    /* 首次打开聊天时提示使用广播 */
    private void showBroadcastHintDelayed() {
        // Private anchor rooms and users who have seen the hint skip it. Otherwise the popup opens
        // 300 ms later.
        if (Utils.strBool(roomParams.get("anchor_private"))) {
            return;
        }
        if (UserInfoConfig.getInstance().isShowUseBroadcast) {
            return;
        }
        mHandler.postDelayed(() -> showBroadcastHintPopup(), 300L);
    }

    private void showBroadcastHintPopup() {
        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(ResourceUtils.getContext(), com.lormedex.feizao.R.layout.dialog_broadcast_hint, null);
        popupWindow.setContentView(view);
        // The popup sits 50 dp to the left of and 80 dp above the broadcast card icon. The flag is
        // stored at once, so it shows only once, and it closes after 5 seconds.
        popupWindow.showAsDropDown(broadcastCardIcon, -ResourceUtils.dp(50), -ResourceUtils.dp(80));

        UserInfoConfig.getInstance().updateIsShowUseBroadcast(true);

        mHandler.postDelayed(() -> dismissBroadcastHintPopup(), 5000L);
    }

    private void dismissBroadcastHintPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Asks the server whether a private chat is allowed. If so the chat opens; if not, the
     * server's message is shown.
     */
    public void checkAndOpenPrivateChat(String uid, String name, String avatar) {
        SocialService.getInstance().checkCanChat(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<ChatResult>() {
                    @Override
                    public void onResult(ChatResult bean) {
                        if (bean.canChat) {
                            LoginNavigator.openPrivateChat(mActivity, uid, name, avatar);
                        } else {
                            ResourceUtils.showToast(bean.msg);
                        }
                    }
                });
    }

    /**
     * 接收到提示时，如果当前没有提示在播放，则播放队列中的下一个。
     */
    private void playNextBonusTimesAnimation() {
        // Plays one value at a time. An empty or null value from the queue clears the whole queue.
        // Example: a queue of "2" and "5" shows the image for 2, and its end callback starts 5.
        if (bonusAnimating) {
            return;
        }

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
                bonusTimesLayout.setVisibility(View.GONE);

                bonusAnimating = false;
                playNextBonusTimesAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bonusTimesLayout.setVisibility(View.VISIBLE);
        bonusTimesImage.setVisibility(View.VISIBLE);
        bonusTimesImage.startAnimation(bonusInAnimation);
    }

    /* 连击倒计时，5秒内每10毫秒刷新一次 */
    private void startBonusCountdown() {
        // Any older timer is cancelled first. TimerTask runs on the timer's thread, so every tick
        // posts its update to the UI thread. 500 ticks of 10 ms bring 5000 ms to 0, and the combo
        // views then hide.
        cancelTimer();
        countdownMillis = 5 * 1000;
        countdownTimer = new Timer();
        bonusTimesTimeView.setText(ConstellationUtils.formatCountdown(countdownMillis, 0, "."));
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownMillis -= 10;
                        bonusTimesTimeView.setText(ConstellationUtils.formatCountdown(countdownMillis, 0, "."));

                        if (countdownMillis <= 0) {
                            bonusRipple.setVisibility(View.GONE);
                            countBonusTimesLayout.setVisibility(View.GONE);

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
        // Returns false, so the preview does not consume the touch.
        sendFlower();
        return false;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The raw resource is opened only to fill value.density and then closed. Decoding with
     * inTargetDensity set to that density gives the bitmap its source density.
     */
    public static Bitmap decodeRawBitmap(Resources resources, int resId) {
        TypedValue value = new TypedValue();
        InputStream rawStream = resources.openRawResource(resId, value);
        try {
            rawStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    protected BroadcastDanmakuChannel broadcastDanmakuChannel;
    private int shownMsgCount;

    public static class Config {}

    @Override
    protected void handleMessage(Message msg) {
        // Example: a last entry with keys 0, 1 and 2 sets three tags on coverImage and loads the
        // image under key 2.
        if (msg.what == 12289) {
            if (sparseList.size() > 0) {
                coverImage.setVisibility(View.VISIBLE);
                SparseArray<String> cover = sparseList.get(sparseList.size() - 1);
                coverImage.setTag(com.lormedex.feizao.R.id.tag_second, cover.get(VIEW_MODE));
                coverImage.setTag(com.lormedex.feizao.R.id.tag_three, cover.get(MODE_PK));
                coverImage.setTag(com.lormedex.feizao.R.id.tag_first, cover.get(MODE_NORMAL));
                ImageLoader.getInstance().displayImage(mActivity.getApplicationContext(), coverImage, cover.get(2));
            } else {
                coverImage.setVisibility(View.GONE);
            }
            return;
        }
        switch (msg.what) {
            // Hides gift slots 0, 1 and 2 after their visible time; updateGiftEffectView
            // reschedules these codes.
            case 4353:
                hideView(layoutList.get(0));
                break;
            case 4354:
                hideView(layoutList.get(1));
                break;
            case 4355:
                hideView(layoutList.get(2));
                break;
            case 4356:
                audienceCountView.setText(String.valueOf(onlineCount));
                break;
            // 接收到点赞信息
            case 4360:
                favorLayout.addFavor();
                break;
            // A timed room message from scheduleRoomMessages. A message with a url gets a link
            // appended. Every shown line counts toward the 3 that flushPendingMessages waits for.
            case 4361: {
                LiveRoomInfoMsgDataBean chatMsg = (LiveRoomInfoMsgDataBean) msg.obj;
                SpannableString text = chatFragment.parseMessage(chatMsg.msg);
                if (chatMsg.url != null) {
                    chatFragment.addMessage(chatFragment.appendUrl(text, chatMsg.url));
                } else {
                    chatFragment.addMessage(text);
                }
                shownMsgCount++;
                flushPendingMessages();
                break;
            }
            case 4357:
            case 4627:
            case 4628:
            case 4629: {
                String errorStr = "";
                // Only one insufficient-balance dialog at a time: a second request returns while
                // the first is showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRechargeDialog();
                        OperationHelper.build()
                                .onEvent("ClickRechargeButtonOfInsufficientBalancePanel", roomInfo.id);
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (roomInfo != null) {
                            OperationHelper.build()
                                    .onEvent("ClickCancelButtonOfInsufficientBalancePanel", roomInfo.id);
                        }
                    }
                };
                int resId = -1;
                // 4627 and 4628 choose the broadcast and barrage texts, and 4357 the gift text.
                // For 4629, msg.obj's string is shown, so it must not be null.
                if (msg.what == 4627) {// 充值广播卡
                    resId = com.lormedex.feizao.R.string.live_blance_lack_tip_for_broadcast;
                } else if (msg.what == 4628) {// 充值弹幕
                    resId = com.lormedex.feizao.R.string.live_blance_lack_tip_for_danmu;
                } else if (msg.what == 4629) {
                    errorStr = msg.obj.toString();
                    resId = -1;
                } else {// 充值礼物
                    resId = com.lormedex.feizao.R.string.live_blance_lack_tip_for_gift;
                }
                if (resId != -1) {
                    progressDialog = DialogHelper.showConfirmDialog(mActivity,
                            resId, com.lormedex.feizao.R.string.recharge, com.didazb.tv.R.string.cancel,
                            btnListener, cancelListener);
                } else {
                    progressDialog = DialogHelper.showConfirmDialog(mActivity,
                            errorStr, com.lormedex.feizao.R.string.recharge, com.didazb.tv.R.string.cancel,
                            btnListener, cancelListener);
                }
                break;
            }
            case 4358: {
                OnSendGifBean onSendForwardGift = (OnSendGifBean) msg.obj;
                try {
                    // The user's own gift with bonus multipliers queues each value and updates the
                    // stored balance. Any failure, such as a null giftBonus, is caught and does
                    // not stop the steps below.
                    if (onSendForwardGift.giftBonus.bonus_times != null
                            && onSendForwardGift.giftBonus.bonus_times.length > 0
                            && onSendForwardGift.fromUid.equals(currentTag)) {
                        for (String i : onSendForwardGift.giftBonus.bonus_times) {
                            bonusTimesQueue.offer(i);
                        }
                        playNextBonusTimesAnimation();
                        giftPanel.balance = onSendForwardGift.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The user's own critical combo gift becomes luckyGift, with num 999999, and shows
                // the combo view. A later own gift without a combo time hides it.
                if (onSendForwardGift.fromUid.equals(currentTag)) {
                    if (onSendForwardGift.criticalComboTime > 0) {
                        if (null == luckyGift) {
                            luckyGift = new LiveGift();
                        }
                        luckyGift.pkgItemsetId = onSendForwardGift.pkgItemsetId;
                        luckyGift.pid = onSendForwardGift.pId;
                        luckyGift.selectCount = onSendForwardGift.num;
                        luckyGift.pkgItemsetId = onSendForwardGift.pkgItemsetId;
                        luckyGift.id = onSendForwardGift.pId;
                        luckyGift.num = 999999;

                        showComboGift(onSendForwardGift);

                        if (onSendForwardGift.criticalNum > 0) {
                            giftPanel.balance = onSendForwardGift.leftCoin;
                            giftPanel.balanceText.setText(giftPanel.balance);
                            UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                        }
                        // The multiplier goes through flowerQueue to lucky.svga.
                        if (onSendForwardGift.criticalAnimate) {
                            flowerQueue.offer(onSendForwardGift.criticalNum);
                            playNextLuckyAnimation();
                        }
                    } else {
                        hideComboGift();
                    }
                }

                // 播放道具动画
                if (!TextUtils.isEmpty(onSendForwardGift.androidSvgaEffect) && onSendForwardGift.pType != 31
                        && layoutMode == 1) {
                    for (int i = 0; i < onSendForwardGift.animationTimes; i++) {
                        giftEffectAdapter.addGiftEffect(onSendForwardGift);
                        sendEmptyMsg(4359);
                    }
                }

                if (onSendForwardGift.graffitiInfo != null) {
                    giftEffectAdapter.addGiftEffect(onSendForwardGift);
                    sendEmptyMsg(4359);
                }

                // 礼物连击
                if (onSendForwardGift.combo) {
                    showGiftEffect(onSendForwardGift);
                }

                // 减去对应数量的礼物包礼物
                if (onSendForwardGift.fromUid.equals(currentTag)) {
                    if (!TextUtils.isEmpty(onSendForwardGift.pkgItemsetId)) {
                        giftPanel.updatePackageGiftData(onSendForwardGift.num + "", onSendForwardGift.pkgItemsetId);
                    } else {
                        giftPanel.balance = onSendForwardGift.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                        giftPanel.balanceText.setText(giftPanel.balance);
                    }
                }

                // cost must be an integer string, because parseInt throws on anything else.
                earnCoin += Integer.parseInt(onSendForwardGift.cost);
                earnCoinText.setText(String.valueOf(earnCoin));

                // 更新活动数据
                if (!TextUtils.isEmpty(onSendForwardGift.activityId)) {
                    updateActivityProgress(onSendForwardGift);
                }
                break;
            }
            case 4359: {
                // One effect at a time: a new request returns while the busy flag is set, and the
                // finish path posts 4359 again.
                if (isKeyboardShown) {
                    return;
                }
                // 播放礼物动画 XXX送了XX
                Logger.i(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                final OnSendGifBean gifBean = giftEffectAdapter.pollGiftEffect();

                if (gifBean == null) {
                    return;
                }

                // Level-up beans take the level-up path, which sets the busy flag itself.
                if (gifBean.levelUpType != 0) {
                    showLevelUpEffect(gifBean);
                    return;
                }
                isKeyboardShown = true;

                if (gifBean.graffitiInfo != null) {
                    showGifGiftBanner(gifBean);
                    graffitiAnimation.play(gifBean, () -> onGraffitiFinished());
                    return;
                }

                AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        showGifGiftBanner(gifBean);
                        if (gifBean.isPKMvp) {
                            showPkMvp(gifBean);
                            if (mHandler != null) {
                                // heartbeatInterval already holds this effect's duration here,
                                // because onLoadComplete sets it before playEffect starts.
                                // Example: a 3000 ms effect sends 4372 after 2900 ms.
                                mHandler.sendEmptyMessageDelayed(4372, heartbeatInterval - 100);
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        giftInfoLayout.setVisibility(View.GONE);
                        isKeyboardShown = false;
                        // 播放下一个动画
                        sendEmptyMsg(4359);

                        // PK MVP effects play on mvpGiftEffectView and also hide mvpContainer, while all
                        // others play on giftEffectView. onLoadComplete picks the view by the same
                        // isPKMvp flag, so both places must stay in step.
                        if (!gifBean.isPKMvp) {
                            giftEffectView.stopEffect();
                            giftEffectView.removeAllViews();
                            giftEffectView.setVisibility(View.GONE);
                        } else {
                            mvpGiftEffectView.stopEffect();
                            mvpGiftEffectView.removeAllViews();
                            mvpGiftEffectView.setVisibility(View.GONE);
                            mvpContainer.setVisibility(View.GONE);
                        }
                    }
                };

                // A Skottie effect uses androidEffect1. Otherwise the SVGA path is used, with
                // androidEffect1 as a fallback when the SVGA path is null.
                String effectPath = gifBean.useSkottie ? gifBean.androidEffect1 : (gifBean.androidSvgaEffect == null ? gifBean.androidEffect1 : gifBean.androidSvgaEffect);

                // PK MVP effects load the path with ".android" appended.
                if (gifBean.isPKMvp) effectPath += ".android";

                GJEffect.with(mActivity)
                        .setExecutor(EffectExecutor.get())
                        .setFileLoader(new EffectFileLoader())
                        .load(effectPath, new EffectLoadListener() {
                            @Override
                            public void onLoadComplete(EffectComposition composition) {
                                Logger.i(TAG, "showGifEffect...loading EffectComposition：" + composition);
                                // A null composition, or the full layout, skips this effect and
                                // asks for the next one.
                                if (composition != null && layoutMode == 1) {
                                    if (gifBean.isPKMvp) {
                                        heartbeatInterval = composition.getDuration();
                                        mvpGiftEffectView.setConfig(composition);
                                        mvpGiftEffectView.setVisibility(View.VISIBLE);
                                        mvpGiftEffectView.playEffect(animatorListenerAdapter);
                                    } else {
                                        giftEffectView.setConfig(composition);
                                        giftEffectView.setVisibility(View.VISIBLE);
                                        giftEffectView.playEffect(animatorListenerAdapter);
                                    }
                                } else {
                                    Logger.i(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
                                    isKeyboardShown = false;
                                    sendEmptyMsg(4359);
                                }
                            }
                        });
                break;
            }
            case 4368:
                giftPanel.reduceBalance(msg.arg1);
                break;
            case 4369: {
                LiveAnchorGuard data = (LiveAnchorGuard) msg.obj;
                // Guards for another anchor are ignored. beautyId is compared with the message's
                // mid.
                if (!roomInfo.moderator.beautyId.equals(data.mid)) {// 非当前房间主播哟
                    return;
                }
                earnCoin += Integer.parseInt(data.cost);
                earnCoinText.setText(String.valueOf(earnCoin));
                List<LiveAnchorGuard> guards = guardAdapter.getData();
                // An existing entry with the same uid and guard type is removed first, so that
                // renewing a guard moves it rather than adding a copy.
                for (Iterator<LiveAnchorGuard> iterator = guards.iterator(); iterator.hasNext(); ) {
                    LiveAnchorGuard tmpData = iterator.next();
                    if (tmpData.uid.equals(data.uid) && tmpData.type.equals(data.type)) {
                        iterator.remove();
                        break;
                    }
                }
                // 插在同一时长类型的第一个守护之前，找不到则插在首位
                int findIndex = 0;
                for (int i = 0; i < guards.size(); i++) {
                    if (guards.get(i).timeType.equals(data.timeType)) {
                        findIndex = i;
                        break;
                    }
                }
                guards.add(findIndex, data);
                ViewGroup.LayoutParams layoutParams = guardListView.getLayoutParams();
                // Each guard takes 44 dp, so 3 guards give 132 dp. The two banner images take
                // turns depending on whether any guard exists.
                layoutParams.width = Utils.dip2px(44.0F) * guards.size();
                guardListView.setLayoutParams(layoutParams);
                bannerImage.setVisibility(guardAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                bannerImageB.setVisibility(guardAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);

                guardAdapter.notifyDataSetChanged();
                // A guard opened by the current user marks the room as guarded and lets the gift
                // panel apply the cost.
                if (data.uid.equals(currentTag)) {
                    roomInfo.isGuard = true;
                    giftPanel.onGuardOpened(Integer.valueOf(data.cost));
                }
                break;
            }
            case 4370:
                earnCoin += (int) msg.obj;
                earnCoinText.setText(String.valueOf(earnCoin));
                break;
            case 4371:
                break;
            case 4372:
                // This only acts while mvpContainer is visible. onAnimationEnd hides it for PK MVP
                // effects, so a 4372 arriving after that does nothing.
                if (mvpContainer.getVisibility() == View.VISIBLE) {
                    ViewAnimator.animate(mvpNicknameText, mvpAvatar).alpha(0.0F).duration(100L).start();
                }
                break;
            case 4384:
                // Only one entry at a time. For a user with a mount, pendingCount becomes 2
                // (banner plus mount effect), and the next entry waits until both have finished.
                if (pendingCount == 0) {
                    Map<String, String> showUserEntry = mountQueue.poll();
                    if (showUserEntry != null) {
                        showUserEntry(showUserEntry);

                        int mountId = Utils.getInteger(showUserEntry.get("mountId"), 0);
                        if (mountId > 0) {

                            boolean useSkottie = Boolean.valueOf(showUserEntry.get("useSkottie"));

                            // The SVGA mount is used when present and Skottie is off; otherwise
                            // androidMount is used, if present.
                            if (!TextUtils.isEmpty(showUserEntry.get("androidSvgaMount")) && !useSkottie) {
                                playEffect(showUserEntry.get("androidSvgaMount"), useSkottie);
                            } else if (!TextUtils.isEmpty(showUserEntry.get("androidMount"))) {
                                playEffect(showUserEntry.get("androidMount"), useSkottie);
                            }
                        }
                    }
                }
                break;
            case 4385:
                // Waits while a level-up is still visible; the running one posts 4385 when it
                // finishes.
                if (levelUpLayout.getVisibility() != View.VISIBLE) {
                    JSONObject json = jsonQueue.poll();
                    if (json != null) {
                        showAnchorLevelUp(json.optString("nickname"), json.optString("moderatorLevel"),
                                json.optString("moderatorLevelName"));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * This mirrors onAnimationEnd for graffiti gifts: it clears the busy flag, hides giftInfoLayout
     * and requests the next effect.
     */
    private void onGraffitiFinished() {
        isKeyboardShown = false;
        giftInfoLayout.setVisibility(View.GONE);
        sendEmptyMsg(4359);
    }

    /**
     * Clears queued boxes, then shows the room's box count and list with a time of 0.
     */
    public void showLiveBox(LiveRoomExtraInfo liveRoomExtraInfo) {
        liveBoxLayout.clearQueue();
        OnLiveRoomBoxBean bean = new OnLiveRoomBoxBean(liveRoomExtraInfo.boxNum, liveRoomExtraInfo.boxList, 0L);
        liveBoxLayout.handleBoxes(bean, false);
    }

    public void updateLiveBox(OnLiveRoomBoxBean onLiveRoomBoxBean) {
        liveBoxLayout.resetBoxes(onLiveRoomBoxBean);
    }

    public void onLiveBoxArrived(OnLiveRoomBoxBean onLiveRoomBoxBean) {
        liveBoxLayout.handleBoxes(onLiveRoomBoxBean, false);
    }

    /**
     * Returns the number shown in broadcastCardCountText. Negative, blank or non-numeric text gives 0.
     */
    private int getBroadcastCardNum() {
        int result = 0;
        try {
            result = Integer.parseInt(broadcastCardCountText.getText().toString().trim());
            if (result <= 0) {
                result = 0;
            }
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * The container shows at once, while the name and avatar stay hidden: alpha 0 for 1 ms, a 1300
     * ms hold, then a 370 ms fade in, after which onStop makes them visible.
     */
    private void showPkMvp(OnSendGifBean gifBean) {

        mvpContainer.setVisibility(View.VISIBLE);
        mvpNicknameText.setVisibility(View.INVISIBLE);
        mvpAvatar.setVisibility(View.INVISIBLE);
        mvpNicknameText.setText(gifBean.mvpNickname);
        ImageLoader.getInstance().displayHeadImage(mActivity, mvpAvatar, gifBean.mvpHeadPic);

        // Positioned on the next frame, so that both measured heights are known.
        mvpContainer.post(() -> adjustMvpLayoutPosition());

        ViewAnimator.animate(mvpNicknameText, mvpAvatar).alpha(0.0F).duration(1L).thenAnimate(mvpNicknameText, mvpAvatar).alpha(0.0F).duration(1300L)
                .thenAnimate(mvpNicknameText, mvpAvatar).alpha(0.0F, 1.0F).duration(370L)
                .onStop(() -> showMvpInfo()).start();
    }

    private void adjustMvpLayoutPosition() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(com.didazb.tv.R.id.rl_preview_helper).getLayoutParams();
        RelativeLayout.LayoutParams effectLayoutLp = (RelativeLayout.LayoutParams) mvpContainer.getLayoutParams();
        // This puts mvpContainer's bottom 14 dp above the bottom of rl_preview_helper. For
        // example, a topMargin of 100, helper height 600, 14 dp = 42 px and a layout height of 80
        // give 100 + 600 - 42 - 80 = 578.
        effectLayoutLp.topMargin = lp.topMargin + findViewById(com.didazb.tv.R.id.rl_preview_helper).getMeasuredHeight()
                - ResourceUtils.dp2px(14) - mvpContainer.getMeasuredHeight();
        mvpContainer.setLayoutParams(effectLayoutLp);
    }

    private void showMvpInfo() {
        mvpNicknameText.setVisibility(View.VISIBLE);
        mvpAvatar.setVisibility(View.VISIBLE);
    }

    public void onBroadcastMessage(OnBroadcastMessageBean bean) {
        setBroadcastCardNum(bean.cardNum);
    }

    public void updateBroadcastCard(LiveBroadcastCard cardNum) {
        // price becomes boxCount, which the hints and the non-card deduction use.
        boxCount = cardNum.price;
        setBroadcastCardNum(cardNum.cardNum);
    }

    /**
     * A count of 0 or less hides the count text but keeps its space (INVISIBLE).
     */
    public void setBroadcastCardNum(int cardCount) {
        broadcastCardCountText.setText(cardCount + "");
        broadcastCardCountText.setVisibility(cardCount > 0 ? View.VISIBLE : View.INVISIBLE);
        // The hint changes only while broadcastCardIcon is selected. A count of 0 or less shows
        // the price from boxCount.
        if (broadcastCardIcon.isSelected()) {
            if (cardCount <= 0) {
                chatInput.setHint(getString(com.lormedex.feizao.R.string.chat_tips_without_broadcast_card, boxCount));
            } else {
                chatInput.setHint(com.lormedex.feizao.R.string.chat_tips_with_broadcast_card);
            }
        }
    }
    protected BroadcastDanmakuChannel danmakuChannel;

    public void setRankType(int type) {
        currentPage = type;
    }

    /**
     * 显示PK挑战
     */
    @Override
    public void showPkInvite(OnInvitePK msgPK) {
        // The second argument tells the PK view whether a screen recording is running.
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
        if (recordScreenFragment != null) recordScreenFragment.setPkMode(true);
        pkView.onStart(msgPkStart);
        handlePkType(msgPkStart.pkType);
    }

    @Override
    public void onPkResult(OnPKResult msgPkResult) {
        pkView.onResult(msgPkResult);
        // An MVP effect is queued as a gift bean with isPKMvp set, so that it plays on the MVP
        // view.
        if (msgPkResult.mvpInfo != null && !TextUtils.isEmpty(msgPkResult.pkMvpEffectUrl)) {
            OnSendGifBean msgGift = new OnSendGifBean();
            msgGift.androidSvgaEffect = msgPkResult.pkMvpEffectUrl;
            msgGift.mvpNickname = msgPkResult.mvpInfo.nickname;
            msgGift.mvpHeadPic = msgPkResult.mvpInfo.headPic;
            msgGift.isPKMvp = true;
            giftEffectAdapter.addGiftEffect(msgGift);
            sendEmptyMsg(4359);
        }
        // The punish tip and image show only when showPunish is set and the winner is neither this
        // anchor nor "0".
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
            giftEffectAdapter.addGiftEffect(msgGift);
            sendEmptyMsg(4359);
        }
        // The punish tip is posted 100 ms later. It appears only for type 2 when endMid is this
        // anchor; every other case hides the punish views.
        if (msgPkEnd.showPunish && msgPkEnd.type == 2 && msgPkEnd.endMid != null && msgPkEnd.endMid.equals(anchorId)) {
            mHandler.postDelayed(this::showPunishButton, 100);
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
        // Type 2 plays the punish effect, type 1 adds a system chat line, and the PK view receives
        // every type.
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
        if (livePKConfig.isPk != null && livePKConfig.isPk) {
            pkView.setPkType(livePKConfig.pkType);
        }
        // The streaming anchor is always treated as playing, so pkView gets true.
        if (this instanceof LiveCameraStreamActivity) {
            roomInfo.isPlaying = true;
        }
        pkView.setPkConfig(livePKConfig.isPk != null && livePKConfig.isPk, anchorId, livePKConfig, roomInfo.isPlaying);
        handlePkType(livePKConfig.pkType);
    }


    private void handlePkType(int pkType) {
        // PK type 3 selects the PK gift if the gift list is loaded; otherwise it loads the list.
        // onGiftsLoaded does not select it by itself.
        if (pkType == 3) {
            if (giftsLoaded) {
                giftPanel.showPkAndSelect();
            } else {
                presenter.loadGiftList(currentRoomId);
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
        giftEffectAdapter.addGiftEffect(gifBean);
        sendEmptyMsg(4359);
    }


    public void showGameEntry(List<LiveGame> games) {
        // A null or empty list hides the game entry. Otherwise it shows, with the unread mark only
        // while isOpenGame2 is set.
        if (games == null || games.size() == 0) {
            gameLayout.setVisibility(View.GONE);
        } else {
            if (UserInfoConfig.getInstance().isOpenGame2)
                gameUnreadIcon.setVisibility(GameListDialog.hasUnreadGames(games) ? View.VISIBLE : View.GONE);
            gameLayout.setVisibility(View.VISIBLE);
            gameLayout.setOnClickListener(view -> onGameEntryClick(games, view));
        }
    }

    /**
     * Needs a login and ignores fast double taps. Opening the list stores isOpenGame and hides the
     * unread mark when no unread game is left.
     */
    private void onGameEntryClick(List<LiveGame> games, View view) {
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this, Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if (Utils.isFastDoubleClick()) return;
        // 埋点
        OperationHelper.build().onEvent("ClickBroadcastRoom_GameButton");
        UserInfoConfig.getInstance().updateIsOpenGame(true);
        if (!GameListDialog.hasUnreadGames(games)) {
            gameUnreadIcon.setVisibility(View.GONE);
        }
        gameListDialog = GameListDialog.newInstance((ArrayList<LiveGame>) games);
        gameListDialog.show(getSupportFragmentManager(), "GameListDialogFragment");
        gameListDialog.setItemListener(new GameItemBinder.OnGameClickListener() {

            private long lastClickTime;

            @Override
            public void onGameClick(LiveGame game) {
                // The list closes before the 400 ms check, so a fast second tap still closes it.
                // lastClickTime belongs to this listener instance.
                gameListDialog.dismissAllowingStateLoss();
                long currentTimeMills = System.currentTimeMillis();
                // 时间判断
                if ((currentTimeMills - lastClickTime) <=
                        400) return;
                lastClickTime = currentTimeMills;
                if (game == null) return;

                if (!GameListDialog.hasUnreadGames(games) && gameUnreadIcon.isShown())
                    gameUnreadIcon.setVisibility(View.GONE);
                if (game.url == null) return;
                OperationHelper.build().onEvent("ClickBroadcastRoom_Game_" + game.type);
                // widthHeight 0 opens the game in its own activity; any other value opens a dialog
                // whose dismiss goes through ShareDialogDismissListener.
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
        // Only the current user's account change updates the stored coin and the panel.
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


    /**
     * Stores the list and flushes it if 3 room lines have already been shown.
     */
    public void setPendingMessages(List<OnSendMsgBean> pendingMessages) {
        this.pendingMessages = pendingMessages;
        flushPendingMessages();
    }

    // 聊天消息刷新
    public void flushPendingMessages() {
        // Messages are shown only once at least 3 room chat lines have been shown and the list is
        // non-empty; otherwise they stay stored for a later flush. Each is marked ignoreUpload
        // before display.
        if (shownMsgCount >= 3 && pendingMessages != null && pendingMessages.size() != 0) {
            for (OnSendMsgBean msg : pendingMessages) {
                msg.ignoreUpload = true;
                showChatMessage(msg);
            }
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
        // With 3 slots, the msgWhat values are 4353, 4354 and 4355, matching the
        // MSG_HIDE_GIFT_SLOT values. A second call would append another set.
        for (int i = 0; i < layoutList.size(); i++) {
            giftEffectDataList.add(new GiftEffectViewData(i + 4353));
        }
    }

    /**
     * Hides with INVISIBLE, which showGiftEffect counts as a free slot because it tests for
     * VISIBLE.
     */
    private void hideView(View view) {
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes alertDialog, not loadingDialog.
     */
    protected void dismissLoading() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    /**
     * Removes every fragment, the chat fragment included. commitAllowingStateLoss lets this run
     * even after the state has been saved.
     */
    private void removeFragments() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentTransaction.remove(fragmentList.get(i));
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 启动聊天连接
     */
    protected void startWebSocket() {
        // Both stop flags are cleared first, so later closes may reconnect again.
        Logger.log(TAG, "startWebSocket ---------- ", true);
        isClosing = false;
        flowerSocketDisabled = false;
        webSocket.connect(buildMessageUrl());
        flowerSocket.connect(buildFlowerUrl());

        // Only one heartbeat timer exists. It sends a heartbeat on both sockets every 180000 ms (3
        // minutes), on the timer's thread.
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
        // The flags are set before disconnecting, so the close callbacks caused by this disconnect
        // do not reconnect.
        Logger.log(TAG, "stopWebSocket ---------- ", true);
        MessageManager.getInstance().clear();
        isClosing = true;
        flowerSocketDisabled = true;
        webSocket.disconnect();
        flowerSocket.disconnect();
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * 加载房间信息
     */
    public void loadRoomInfo() {
        // Does nothing without room info. It needs roomInfo.moderator, since the anchor id is read
        // from it further down.
        if (roomInfo == null) return;
        LiveCommonInfoBean common = new LiveCommonInfoBean();
        common.setRid(roomInfo.id);
        LiveCommonInfoBean.setLiveCommonInfoBean(common);
        adminUids = roomInfo.adminUids;

        // The room's count is added to onlineCount, not assigned; resetRoomState sets it to 0
        // before a new room.
        onlineCount = onlineCount + roomInfo.onlineNum;

        initAnchorInfo();

        showModerator();
        loadAnchorGuards();

        // Sockets start only after the anchor info and guards are requested, because their URLs
        // need roomInfo.
        startWebSocket();

        anchorId = roomInfo.moderator.id;
        presenter.loadPKConfig(anchorId);

        presenter.loadRoomData(currentRoomId, false);
        // Private anchor rooms do not load the gift list.
        if (!Utils.strBool(roomParams.get("anchor_private"))) {
            presenter.loadGiftList(roomInfo.id);
        }

        liveBoxLayout.setAnchorAndRoomId(anchorId, roomInfo.id);
        liveBoxLayout.setOnGetBoxPackageGiftListener(this::refreshBoxGifts);

        updateTipVisibility("s".equals(roomInfo.onlineNumber));

        pkView.setSeats(roomInfo.seats);
        // 显示视频聊天信息
        videoChatViewModel.updateRoomMixUrl(roomInfo.mixUrl);
        // Joiners are loaded only when joinNumMode is above 1.
        if (roomInfo.joinNumMode > 1) presenter.loadJoiners(currentRoomId);
    }

    private void refreshBoxGifts() {
        giftPanel.loadUserPackage(roomParams.get("rid"));
    }

    /**
     * Shows the welfare avatar entry only when the welfare layout has data; a tap opens its page
     * in a half web dialog at position 2.
     */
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
     * Schedules the one-yuan fans offer after delay seconds. It skips the streaming anchor,
     * private rooms and users with fans, and needs addFan. Example: beginnerDeadline 1000 and now
     * 1200 s give -200, so it returns.
     */
    private void scheduleOneYuanFans(boolean addFan, int delay) {
        if (this instanceof LiveCameraStreamActivity) return;
        if (Utils.strBool(roomParams.get("anchor_private"))) return;
        if (!roomInfo.hasFans && addFan) {
            if (UserInfoConfig.getInstance().beginnerDeadline - System.currentTimeMillis() /
                    1000 < 0) return;
            if (oneYuanFansTask == null) oneYuanFansTask = new OneYuanFansTask();
            mHandler.postDelayed(oneYuanFansTask, delay * 1000);
        }
    }

    /**
     * 显示主播相关信息
     */
    public void showModerator() {
        // The statistics icon is wired only for a room with a moderator id, and it shows only for
        // the streaming anchor with isShowLiveData set.
        if (roomInfo == null || roomInfo.moderator == null || TextUtils.isEmpty(roomInfo.moderator
                .id)) {
            return;
        }
        final String id = roomInfo.moderator.id;
        liveStatisticsIcon.setOnClickListener(view -> onModeratorClick(id, view));
        if (this instanceof LiveCameraStreamActivity && roomInfo.moderator.isShowLiveData)
            liveStatisticsIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores fast double taps and needs a network before it opens the statistics page for the
     * moderator id.
     */
    private void onModeratorClick(String moderatorId, View v) {
        if (Utils.isFastDoubleClick()) return;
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
        // Only entries with a targetPid other than null or "0" count. A num of 520 matches 520.
        if (roomInfo == null || giftNumList == null) return false;
        for (LiveGiftNum giftNum : giftNumList) {
            try {
                if (giftNum.targetPid != null && !giftNum.targetPid.equals("0") && giftNum.num == num) {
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
        // Needs roomInfo.moderator. The result updates the hot rank text and tip.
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
        // With a server title, all share fields come from the config. Without one, the title is
        // the default, the content names the anchor and the URL ends with the anchor id. The image
        // is always sharePic.
        shareEntity = new ShareEntity();
        miniAppBean = liveRoomConfig.shareMp;
        shareUrl = liveRoomConfig.shareUrl;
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


    protected View mContentView2;
    protected Button mChatToggleBtn;
    protected RelativeLayout mBottomLayout;

    private LiveFullWebViewDialog fullUrlDialog;
    private ImageView guardTipIcon;

    /**
     * 显示房间活动列表
     *
     * @param list
     */
    private void showRoomActivities(List<LiveRoomActivityBean> list) {
        // Private anchor rooms never show activities. An empty or null list hides the layout.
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
        // The jump key is tested, but the URL opened is logoJumpUrl, at position 4.
        if (!TextUtils.isEmpty(bean.logoJumpKey) && !Utils.isFastDoubleClick()) {
            showHalfWebDialog(bean.logoJumpUrl, 4);
            return;
        }
    }

    /**
     * 主播信息
     */
    private void initAnchorInfo() {
        // Returns at once without a moderator id, leaving every anchor view unchanged.
        if (roomInfo.moderator == null || roomInfo.moderator.id == null) {
            return;
        }
        Logger.log(TAG, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);

        // Style 4 uses a square photo with 2 dp corners and its own background; every other style
        // uses a circle.
        if (ChannelConfig.getInstance().liveStyle == 4) {
            ImageLoader.getInstance().loadImage(mActivity, anchorPhoto, roomInfo.moderator.headPic);
            anchorPhoto.setType(1);
            anchorPhoto.setCornerRadius(ResourceUtils.dp2px(2));

            anchorInfoLayout1.setBackground(ResourceUtils.getResources().getDrawable(com.lormedex.feizao.R.drawable.bg_live_status_4));
        } else {
            ImageLoader.getInstance().loadCircleImage(mActivity, anchorPhoto, roomInfo.moderator.headPic);
            anchorPhoto.setType(0);
            anchorInfoLayout1.setBackground(ResourceUtils.getResources().getDrawable(com.lormedex.feizao.R.drawable.bg_live_status));
        }
        // 头像框
        String headPicFrame = roomInfo.moderator.headPicFrame;
        String headPicFrameEffect = roomInfo.moderator.headPicFrameEffect;
        if (avatarBoxSvga != null) {
            // An animated frame wins over a static frame. With neither, the frame view is hidden.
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

        anchorPhotoVIcon.setVisibility((Constants.COMMON_TRUE_NUM.equals(roomInfo.moderator.verified) ? View.VISIBLE : View.GONE));

        if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
            anchorNicknameView.setText(roomInfo.moderator.trueName);
            anchorNicknameView1.setText(roomInfo.moderator.trueName);
        }

        String fuidText = roomInfo.moderator.fuidText;
        String beautyId = roomInfo.moderator.beautyId;
        if (!TextUtils.isEmpty(fuidText)) {
            uidText.setText(ResourceUtils.getString(com.didazb.tv.R.string.beauty_user_id, fuidText, beautyId));
            uidText1.setText(ResourceUtils.getString(com.didazb.tv.R.string.beauty_user_id, fuidText, beautyId));
        } else {
            uidText.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.live_current_uid, beautyId));
            uidText1.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.live_current_uid, beautyId));
        }

        String fuidColor = roomInfo.moderator.fuidColor;
        // Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
        if (!TextUtils.isEmpty(fuidColor)) {
            uidText.setTextColor(Color.parseColor(fuidColor));
            uidText1.setTextColor(Color.parseColor(fuidColor));
        } else {
            uidText.setTextColor(getResources().getColor(com.lormedex.feizao.R.color.a_text_color_99ffffff));
            uidText1.setTextColor(getResources().getColor(com.lormedex.feizao.R.color.a_text_color_99ffffff));
        }
        audienceCountView.setText(String.valueOf(onlineCount));
    }


    /**
     * Finds the guard views and the cover view. The guard list and its clicks are wired only when
     * showGuard is set; otherwise the layout is INVISIBLE.
     */
    private void initGuardViews() {
        guardLayout = (RelativeLayout) (findViewById(com.lormedex.feizao.R.id.guard_layout));
        bannerImage = (ImageView) (findViewById(com.lormedex.feizao.R.id.guard_arrow));
        bannerImageB = (ImageView) (findViewById(com.lormedex.feizao.R.id.guard_logo));
        guardListView = (HorizontalListView) findViewById(com.lormedex.feizao.R.id.guard_listview);
        coverImage = (ImageView) findViewById(com.didazb.tv.R.id.private_user_logo);
        guardAdapter = new ModeratorGuardAdapter(mActivity);

        if (AppConfig.getInstance().showGuard) {
            guardLayout.setVisibility(View.VISIBLE);
            guardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LiveAnchorGuard item = (LiveAnchorGuard) guardAdapter.getItem(position);
                    barrageReplyHelper.onUserClick(item.nickname, item.uid, item.headPic, item.type);
                }
            });
            guardListView.setAdapter(guardAdapter);
        } else {
            guardLayout.setVisibility(View.INVISIBLE);
        }

        giftPanel.setGuard2SwitchVisible(AppConfig.getInstance().showGuard);
    }

    /**
     * 显示全屏H5
     *
     * @param url
     */
    private void showFullWebDialog(String url) {
        // Empty URLs are ignored. If showing throws, the URL is queued as type 1 and replayed on
        // the next onResume.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        keyboardHelper.hidePanelAndKeyboard();

        try {
            fullUrlDialog = LiveFullWebViewDialog.newInstance(url, 1);
            fullUrlDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            fullUrlDialog.setJsBridge(new JsBridgeCallback(fullUrlDialog));
        } catch (Exception e) {
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(1, url));
        }

    }

    /**
     * 充值界面
     */
    public void showRechargeDialog() {
        // Needs a login and opens one recharge dialog at a time. It is shown only when the state
        // is not saved.
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this, Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if (fansWebDialog != null && fansWebDialog.isShowing()) {
            return;
        }
        String rechargeUrl = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL_HALF + "?via=room");
        fansWebDialog = LiveHalfWebViewDialog.newInstance(rechargeUrl, mActivity instanceof LiveCameraStreamActivity, 8);
        if (!getSupportFragmentManager().isStateSaved()) {
            fansWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
            fansWebDialog.setJsBridge(new JsBridgeCallback(fansWebDialog));
            fansWebDialog.setOnDismissListener(new ShareDialogDismissListener());
        }
        fansWebDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new ShareDialogDismissListener().onDismiss(dialog);
                // A recharge-return flagged by onStateChanged(8) refreshes the half web dialog
                // once it closes.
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
        // After a swipe back, queued rewards are dropped instead of being shown.
        if (swipeBackLayout.isSwipedBack) {
            jsonMessageQueue.clear();
            return;
        }
        try {
            keyboardHelper.hidePanelAndKeyboard();
            if (fullDialogOpening) {
                return;
            }
            Logger.info(TAG, "准备炸房");
            // With no dialog showing, a new one is created and the queue waits. With a loaded one,
            // every queued reward is pushed into its page.
            if (fullDialog == null || (fullDialog != null && !fullDialog.isShowing())) {
                fullDialogOpening = true;
                Logger.info(TAG, "空的Dialog 或者Dialog 未展示");
                fullDialog = LiveFullWebViewDialog.newInstance(url, -1);
                fullDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                fullDialog.setJsBridge(new JsBridgeCallback(fullDialog) {
                });
            } else {
                if (fullDialog.isShowing() && fullDialog.isPageLoaded()) {
                    Logger.debug(TAG, "接着炸房... ,还有数据吗：" + !jsonMessageQueue.isEmpty());
                    while (!jsonMessageQueue.isEmpty()) {
                        JSONObject msg = jsonMessageQueue.poll();
                        Logger.debug(TAG, "接着调用js showWebviewAnimation " + msg.toString());
                        fullDialog.loadUrl("javascript:showWebviewAnimation(" + toJsStringLiteral(msg.toString()) + ")");
                    }
                }
            }
        } catch (Exception ex) {
            // On failure, the task is queued as type 2 once; a task already queued is not added
            // again.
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
        // Each key is a delay in seconds: key 5 posts a 4361 after 5000 ms. If loadList throws,
        // nothing is scheduled.
        try {
            for (Map.Entry<Integer, LiveRoomInfoMsgDataBean> entry : bean.loadList().entrySet()) {
                int second = entry.getKey();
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

    private void loadAnchorGuards() {
        // fromCallable treats a null moderator id as an error, so no guard request is made without
        // a room.
        Observable.fromCallable(this::getModeratorId)
                .flatMap(hotRankApi::getAnchorGuards)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveAnchorGuard>>() {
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
        // A rank of "-1" only clears isHot. Any other rank sets the text and tip but does not
        // change the text's visibility.
        if (roomInfo == null) {
            return;
        }
        if ("-1".equals(hotRank.rank)) {
            roomInfo.isHot = false;
        } else {
            roomInfo.isHot = true;
            hotRankText.setText(hotRank.rank);
            try {
                floatingTipView.showHotRank(hotRank, roomParams.get("rid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void updateGuardList(List<LiveAnchorGuard> guards) {
        // A null list shows the empty-guard image. Otherwise each guard takes 44 dp and the
        // adapter data is replaced.
        if (guards != null) {
            guardAdapter.clearData();
            ViewGroup.LayoutParams layoutParams = guardListView.getLayoutParams();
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
        // A total of 0 is ignored. Type 4 uses the current and target numbers of the paired
        // progress; other types use the total with target -1.
        if (data.activityTotalGiftNum == 0) return;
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
        // The id, the count and the pair infos are set; the target is kept (-1).
        LiveRoomActivityBean activity = new LiveRoomActivityBean();
        activity.activityId = data.activityId;
        activity.activityPropertyCount = data.activityTotalGiftNum;
        activity.targetNum = -1;
        activity.pairInfos = data.pairInfos;

        activityLayout.updateActivity(activity);
    }

    /**
     * 根据配置显隐守护新标识
     */
    private void updateGuardTip() {
        if (AppConfig.getInstance().sp_guard_new_tip) {
            guardTipIcon.setVisibility(View.VISIBLE);
            giftPanel.guardUnreadImage.setVisibility(View.VISIBLE);
        } else {
            guardTipIcon.setVisibility(View.GONE);
            giftPanel.guardUnreadImage.setVisibility(View.GONE);
        }
    }

    private void showComboGift(OnSendGifBean data) {
        // The previous ticker is disposed first. Ticks start at 0 every 200 ms. Example:
        // criticalComboTime 3 gives 3000 ms; tick 5 shows 1000/3000 ≈ 0.33, and tick 15 hides the
        // view.
        if (comboTimerDisposable != null && !comboTimerDisposable.isDisposed()) {
            comboTimerDisposable.dispose();
        }
        int interval = 200;
        comboTimerDisposable = Observable.interval(0, interval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(second -> {
                    if (second * interval >= data.criticalComboTime * 1000) {
                        hideComboGift();
                    } else {
                        updateComboProgress(second * interval, data.criticalComboTime * 1000);
                    }
                });

        luckyCountText.setText("x" + data.num);
        luckyBalanceText.setText("" + data.leftCoin);
        ImageLoader.getInstance().loadImage(mActivity, luckyIcon, data.giftPic);

        luckyContainer.setVisibility(View.VISIBLE);

        bonusButton.setVisibility(View.GONE);
    }

    /**
     * Hides with INVISIBLE and restores the bonus button from bonusButtonVisible.
     */
    private void hideComboGift() {
        if (comboTimerDisposable != null && !comboTimerDisposable.isDisposed()) {
            comboTimerDisposable.dispose();
        }
        luckyContainer.setVisibility(View.INVISIBLE);
        bonusButton.setVisibility(bonusButtonVisible ? View.VISIBLE : View.GONE);
    }

    private void updateComboProgress(long second, int criticalComboTime) {
        luckyProgress.setProgress(1.0f * second / criticalComboTime);
    }

    private boolean isLuckyAnimPlaying, isGoldMaterialAnimPlaying;

    /**
     * Plays one reward at a time from gold_material.svga. The name and count text go to two
     * dynamic keys, white and red. The end callback or a parse error clears the flag and plays the
     * next reward.
     */
    private void playNextGoldMaterial() {
        if (isGoldMaterialAnimPlaying) {
            return;
        }
        GoldMaterial goldMaterial = giftQueue.poll();
        if (goldMaterial == null) {
            isGoldMaterialAnimPlaying = false;
            return;
        }
        isGoldMaterialAnimPlaying = true;
        SVGAParser svgaParser = new SVGAParser(mContext);
        svgaParser.parse("gold_material.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                String content = goldMaterial.getName() + "x" + goldMaterial.getNum();
                final SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(ResourceUtils.spToPx(13));
                dynamicItem.setDynamicText(content, textPaint, "kong");
                TextPaint textPaint1 = new TextPaint();
                textPaint1.setColor(Color.RED);
                textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint1.setTextSize(ResourceUtils.dpToPx(13.3f));
                dynamicItem.setDynamicText(content, textPaint1, "kong1");
                goldMaterialSvga.setImageDrawable(drawable);
                goldMaterialSvga.setLoops(1);
                goldMaterialSvga.startAnimation();
                goldMaterialSvga.setCallback(new AnimationEndCallback() {
                    @Override
                    public void onFinished() {
                        isGoldMaterialAnimPlaying = false;
                        playNextGoldMaterial();
                    }
                });

            }

            @Override
            public void onError() {
                isGoldMaterialAnimPlaying = false;
                playNextGoldMaterial();
            }
        });
    }

    /**
     * Works like playNextGoldMaterial with lucky.svga: the multiplier text fills two keys, and the
     * end callback or a parse error plays the next value.
     */
    private void playNextLuckyAnimation() {
        if (isLuckyAnimPlaying) {
            return;
        }
        Integer delayTime = flowerQueue.poll();
        if (delayTime == null) {
            isLuckyAnimPlaying = false;
            return;
        }
        isLuckyAnimPlaying = true;
        SVGAParser svgaParser = new SVGAParser(mContext);
        svgaParser.parse("lucky.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                final SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(ResourceUtils.spToPx(20));
                dynamicItem.setDynamicText(delayTime + "倍", textPaint, "kong");
                TextPaint textPaint1 = new TextPaint();
                textPaint1.setColor(Color.RED);
                textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint1.setTextSize(ResourceUtils.dpToPx(20.3f));
                dynamicItem.setDynamicText(delayTime + "倍", textPaint1, "kong1");
                giftLuckySvga.setImageDrawable(drawable);
                giftLuckySvga.setLoops(1);
                giftLuckySvga.startAnimation();
                giftLuckySvga.setCallback(new AnimationEndCallback() {
                    @Override
                    public void onFinished() {
                        isLuckyAnimPlaying = false;
                        playNextLuckyAnimation();
                    }
                });

            }

            @Override
            public void onError() {
                isLuckyAnimPlaying = false;
                playNextLuckyAnimation();
            }
        });
    }

    /**
     * 展示升级特效
     */
    private void showLevelUpEffect(final OnSendGifBean data) {
        String svgaUrl;
        // Fans level-ups below 36 and user level-ups below 25 use the first file of their pair;
        // higher levels use the second.
        if (data.levelUpType == 1) {
            if (data.level < 36) {
                svgaUrl = "https://static.effects.example/app/effect/android/fansLevelUp1.svga";
            } else {
                svgaUrl = "https://static.effects.example/app/effect/android/fansLevelUp2.svga";
            }
        } else {
            if (data.level < 25) {
                svgaUrl = "https://static.effects.example/app/effect/android/userLevelUp1.svga";
            } else {
                svgaUrl = "https://static.effects.example/app/effect/android/userLevelUp2.svga";
            }
        }
        if (TextUtils.isEmpty(svgaUrl)) {
            return;
        }

        // 有SVGA动画显示
        isKeyboardShown = true;

        String name = svgaUrl.substring(svgaUrl.lastIndexOf("/") + 1);
        final String file = CacheDirUtils.getCacheDir(LiveBaseActivity.this, "effect") + File.separator + name;

        FileProviders.get(file, svgaUrl)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        result -> onLevelUpDownloaded(data, file, result),
                        throwable -> onDownloadError(throwable)
                );
    }

    private void onLevelUpDownloaded(OnSendGifBean data, String file, FileProviders.DownloadResult result) throws Exception {
        playLevelUpSvga(data, file, result);
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        Logger.d(TAG, throwable.getMessage());
        isKeyboardShown = false;
        sendEmptyMsg(4359);
    }

    /**
     * Every failure path (parse error, missing file) clears the busy flag and posts 4359, just as
     * the animation's end does.
     */
    private void playLevelUpSvga(final OnSendGifBean bean, String assetsName,
            FileProviders.DownloadResult result) {
        try {
            FileInputStream in = new FileInputStream(result.file);
            SVGAParser svgaParser = new SVGAParser(mContext);
            svgaParser.parse(in, assetsName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    final SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                    TextPaint namePaint = new TextPaint(), levelPaint = new TextPaint();
                    if (bean.levelUpType == 1) {
                        if (bean.level < 36) {
                            namePaint.setColor(0xff9139ff);
                            builder.append(chatFragment.buildColorSpan("粉丝等级", Color.parseColor("#611188")));
                            builder.append(chatFragment.buildColorSpan(bean.level + "级", Color.parseColor("#9139ff")));
                            builder.append(chatFragment.buildColorSpan("啦", Color.parseColor("#611188")));
                        } else {
                            namePaint.setColor(0xffff4088);
                            builder.append(chatFragment.buildColorSpan("粉丝等级", Color.parseColor("#611188")));
                            builder.append(chatFragment.buildColorSpan(bean.level + "级", Color.parseColor("#ff4088")));
                            builder.append(chatFragment.buildColorSpan("啦", Color.parseColor("#611188")));
                        }
                        namePaint.setShadowLayer(0.0f, 1, 1, Color.parseColor("#ffffff"));
                        levelPaint.setShadowLayer(0.0f, 1, 1, Color.parseColor("#ffffff"));
                    } else {
                        namePaint.setColor(0xfffff000);
                        builder.append(chatFragment.buildColorSpan("荣登", Color.parseColor("#ffffff")));
                        builder.append(chatFragment.buildColorSpan(bean.level + "级", Color.parseColor("#fff000")));
                        builder.append(chatFragment.buildColorSpan("啦", Color.parseColor("#ffffff")));
                        namePaint.setShadowLayer(3f, 1, 1, Color.parseColor("#000000"));
                        levelPaint.setShadowLayer(3f, 1, 1, Color.parseColor("#000000"));
                    }

                    namePaint.setTextSize(ResourceUtils.spToPx(9));
                    levelPaint.setTextSize(ResourceUtils.spToPx(8));
                    namePaint.setFakeBoldText(true);
                    levelPaint.setFakeBoldText(true);

                    // The colored level text is laid out at width 0 with levelPaint and given to
                    // the "dengji" key; the nickname and head picture fill the other keys.
                    StaticLayout dynamicLayout = new StaticLayout(builder, 0, builder.length(), levelPaint, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                    dynamicItem.setDynamicText(dynamicLayout, "dengji");

                    dynamicItem.setDynamicText(bean.nickName, namePaint, "nicheng");
                    dynamicItem.setDynamicImage(bean.headPic, "touxiang");
                    levelUpSvga.setImageDrawable(drawable);
                    levelUpSvga.setLoops(1);
                    levelUpSvga.startAnimation();
                    levelUpSvga.setCallback(new AnimationEndCallback() {
                        @Override
                        public void onFinished() {
                            isKeyboardShown = false;
                            sendEmptyMsg(4359);
                        }
                    });
                }

                @Override
                public void onError() {
                    isKeyboardShown = false;
                    sendEmptyMsg(4359);
                }
            }, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isKeyboardShown = false;
            sendEmptyMsg(4359);
        }
    }

    /**
     * 展示礼物效果
     *
     * @param data 礼物效果数据
     */
    private void showGiftEffect(OnSendGifBean data) {
        int leastIndex = layoutList.size() - 1;
        //判断是自己发送的礼物
        boolean isOwner = currentTag.equals(data.fromUid);
        // The user's own gift with bonus enabled shows the ripple and countdown, closes the gift
        // dialog and hides the bonus button.
        if (isOwner && Utils.getBooleanFlag(data.bonusButtonEnabled)) {
            if (!bonusRipple.isShown()) {
                bonusTimesLayout.setVisibility(View.VISIBLE);
                bonusRipple.setVisibility(View.VISIBLE);

                onPlayChatClicked();
                startBonusCountdown();
                bonusButton.setVisibility(View.GONE);
            }
        }
        int minPrice = Integer.MAX_VALUE;

        //优先查找正在播放的相同礼物动画，如果有则简单的叠加数量，否则，查找可以播放的礼物
        for (int i = 0; i < layoutList.size(); i++) {
            if (layoutList.get(i).getVisibility() == View.VISIBLE) {
                GiftEffectViewData giftData = giftEffectDataList.get(i);

                // <= makes ties pick the later slot. Example: visible prices 100, 50 and 50 give
                // index 2.
                if (giftData.giftPrice <= minPrice) {
                    minPrice = giftData.giftPrice;
                    leastIndex = i;
                }

                //相同礼物只有在连送时累加动画
                if (data.fromUid.equals(giftData.uid) && data.pId.equals(giftData.giftId) && data.comboNum > 1) {
                    fillGiftEffectData(data, giftData);
                    updateGiftEffectView(layoutList.get(i), giftData);
                    return;
                }
            }
        }
        for (int i = layoutList.size() - 1; i >= 0; i--) {
            if (layoutList.get(i).getVisibility() != View.VISIBLE) {
                GiftEffectViewData giftData = giftEffectDataList.get(i);
                fillGiftEffectData(data, giftData);
                updateGiftEffectView(layoutList.get(i), giftData);
                return;
            }
        }

        // 没有空闲位置时，替换价格最低的礼物
        GiftEffectViewData leastGiftData = giftEffectDataList.get(leastIndex);
        // The replaced slot's pending hide is cancelled, and it is set INVISIBLE so
        // updateGiftEffectView reloads it as new.
        if (mHandler != null) {
            mHandler.removeMessages(leastGiftData.msgWhat);
        }
        layoutList.get(leastIndex).setVisibility(View.INVISIBLE);
        fillGiftEffectData(data, leastGiftData);
        updateGiftEffectView(layoutList.get(leastIndex), leastGiftData);
    }

    /**
     * 更新礼物效果界面
     *
     * @param layout   礼物效果布局
     * @param giftData 礼物效果数据
     */
    public void updateGiftEffectView(RelativeLayout layout, GiftEffectViewData giftData) {
        GiftEffectViewHolder holder = (GiftEffectViewHolder) layout.getTag();

        //动画虽然每次都要播放，但是图像不一定需要加载
        boolean isLoadImageNeed = layout.getVisibility() != View.VISIBLE;
        giftData.isActivityFlag = hasGiftNum(giftData.giftNum);

        if (!isLoadImageNeed) {
            // 刷新数量、背景和动画
            holder.tvGiftGroupCount.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.group_gift_num,
                    new Object[]{Integer.valueOf(giftData.groupCount)}));
            holder.tvGroupGiftNum.setVisibility(giftData.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.group_gift_num,
                    new Object[]{Integer.valueOf(giftData.giftNum)}));

            holder.ivActivityIcon.setVisibility(giftData.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffectStyles.getBackgroundRes(giftData));
            boolean isContinuous = (giftData.groupCount > 1 && giftData.giftNum > 1);
            holder.tvContinue.setVisibility(isContinuous ? View.VISIBLE : View.GONE);
            AnimatorSet meAnimation = new AnimatorSet();
            ObjectAnimator triggerAnimation = GiftEffectStyles.countScaleAnimator(holder.tvGiftGroupCount);
            // 66 or more gifts add the highlight animation and the stars, which stop and drop
            // their listener when the set ends.
            boolean isRepeat = giftData.giftNum >= 66;
            if (isRepeat) {
                ObjectAnimator highlight = GiftEffectStyles.highlightAnimator(holder.bgHighLight);
                meAnimation.play(triggerAnimation).with(highlight);
            } else {
                meAnimation.play(triggerAnimation);
            }
            if (isRepeat){
                meAnimation.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        meAnimation.removeAllListeners();
                    }
                });
            }
            meAnimation.start();
        } else {
            // 首次动画，加载图像、刷新礼物图标、赠送人头像和姓名、礼物名图标、动画等
            ImageLoader.getInstance().loadImage(mContext, holder.ivAvatar, giftData.avatar,
                    Integer.valueOf(com.didazb.tv.R.drawable.bg_user_default),
                    Integer.valueOf(com.didazb.tv.R.drawable.bg_user_default));
            ImageLoader.getInstance().loadImage(mContext, holder.ivGiftIcon, giftData.giftIcon,
                    Integer.valueOf(com.didazb.tv.R.drawable.bg_user_default),
                    Integer.valueOf(com.didazb.tv.R.drawable.bg_user_default));
            holder.ivAvatar.setTag(com.lormedex.feizao.R.id.tag_first, giftData.nickname); // 保存至ImageView
            holder.ivAvatar.setTag(com.lormedex.feizao.R.id.tag_second, giftData.uid);
            holder.ivAvatar.setTag(com.lormedex.feizao.R.id.tag_three, giftData.avatar);
            holder.tvNickname.setText(giftData.nickname);
            if (giftData.pType != 23) {
                holder.tvGiftName.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.send_gift,
                        new Object[]{giftData.giftName}));
            } else {
                holder.tvGiftName.setText(com.lormedex.feizao.R.string.send_blind_box_gift);
            }
            holder.tvGroupGiftNum.setVisibility(giftData.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.group_gift_num,
                    new Object[]{Integer.valueOf(giftData.giftNum)}));
            holder.tvGiftGroupCount.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.group_gift_num,
                    new Object[]{Integer.valueOf(giftData.groupCount)}));
            holder.ivActivityIcon.setVisibility(giftData.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffectStyles.getBackgroundRes(giftData));

            int highlightRes = GiftEffectStyles.getHighlightRes(giftData);
            // 0xFFFFFFFF is -1 as an int and means no highlight resource.
            if (highlightRes != 0xFFFFFFFF) {
                holder.bgHighLight.setBackgroundResource(highlightRes);
            }

            ObjectAnimator contentAnimation = GiftEffectStyles.contentEnterAnimator(holder.content);
            ObjectAnimator nicknameAnimation = GiftEffectStyles.itemEnterAnimator(holder.tvNickname);
            ObjectAnimator giftNameAnimation = GiftEffectStyles.itemEnterAnimator(holder.tvGiftName);
            ObjectAnimator giftIconAnimation = GiftEffectStyles.itemEnterAnimator(holder.ivGiftIcon);
            ObjectAnimator countAnimation = GiftEffectStyles.itemEnterAnimator(holder.tvGiftGroupCount);
            ObjectAnimator portraitAnimation = GiftEffectStyles.itemEnterAnimator(holder.ivAvatar);

            ObjectAnimator triggerAnimation = GiftEffectStyles.countScaleAnimator(holder.tvGiftGroupCount);
            AnimatorSet meAnimation = new AnimatorSet();

            boolean isContinuous = (giftData.groupCount > 1 && giftData.giftNum > 1);
            holder.tvContinue.setVisibility(isContinuous ? View.VISIBLE : View.GONE);

            boolean isRepeat = giftData.giftNum >= 66;
            if (isRepeat) {
                ObjectAnimator highlight = GiftEffectStyles.highlightAnimator(holder.bgHighLight);
                meAnimation.play(triggerAnimation).with(highlight).after(contentAnimation).with(nicknameAnimation)
                        .with(giftNameAnimation).with(giftIconAnimation).with(countAnimation).with(portraitAnimation);
            } else {
                meAnimation.play(triggerAnimation).after(contentAnimation).with(nicknameAnimation).with(giftNameAnimation)
                        .with(giftIconAnimation).with(countAnimation).with(portraitAnimation);
            }

            if (isRepeat) {
                meAnimation.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        meAnimation.removeAllListeners();
                    }
                });
            }

            meAnimation.start();
            layout.setVisibility(View.VISIBLE);
        }

        // Moving the hide message keeps a slot visible while combos keep arriving within 3500 ms.
        if (mHandler != null) {
            mHandler.removeMessages(giftData.msgWhat);
        }

        sendEmptyMsgDelayed(giftData.msgWhat, 3500L);
    }
    protected BroadcastDanmakuChannel barrageChannel;

    /**
     * 播放效果
     *
     * @param effect
     */
    private void playEffect(final String effect, boolean isSquar) {
        // Every increment here must be matched by exactly one decrement followed by
        // sendEmptyMsg(4384). This happens in the animator's end callback, in the id 6 hand-off, or
        // in the skipped branch of showEffect.
        pendingCount++;
        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                giftEffectView.stopEffect();
                giftEffectView.removeAllViews();
                giftEffectView.setVisibility(View.GONE);
                pendingCount--;
                sendEmptyMsg(4384);
            }
        };
        // The listener fires when the mount effect ends and then lets the entry queue continue.
        GJEffect.with(mContext).setExecutor(EffectExecutor.get()).setFileLoader(new EffectFileLoader())
                .load(effect, item -> showEffect(effect, adapter, item));
    }

    /**
     * 展示效果
     *
     * @param effect
     * @param adapter
     * @param item
     */
    private void showEffect(String effect, AnimatorListenerAdapter adapter, EffectComposition item) {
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
                    sendEmptyMsg(4384);
                    return;
                }

                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) giftEffectView.getLayoutParams();
                if (isLandscapeMode) {
                    rl.height = ResourceUtils.dpToPx(250);
                    rl.addRule(RelativeLayout.ABOVE, com.didazb.tv.R.id.item_user_entry_layout);
                } else {
                    rl.height = ResourceUtils.dpToPx(250);
                    rl.addRule(RelativeLayout.ABOVE, 0);
                }
                giftEffectView.setLayoutParams(rl);

            } catch (Exception e) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) giftEffectView.getLayoutParams();
                rl.addRule(RelativeLayout.ABOVE, 0);
                rl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                giftEffectView.setLayoutParams(rl);
            }

            giftEffectView.setConfig(item);
            // With the keyboard up the effect still plays, hidden, so that its end callback still
            // releases the counter.
            if (keyboardHelper.isKeyboardShown()) {
                giftEffectView.setVisibility(View.GONE);
            } else {
                giftEffectView.setVisibility(View.VISIBLE);
            }
            giftEffectView.playEffect(adapter);
        } else {
            pendingCount--;
            sendEmptyMsg(4384);
        }
    }

    /**
     * 展示用户进场动画
     *
     * @param map
     */
    private void showUserEntry(Map<String, String> map) {
        pendingCount++;
        final String uid = map.get("uid");
        final String nickName = map.get("nickName");
        final String headPic = map.get("headPic");
        final String level = map.get("level");
        final String isGuard = map.get("isGuard");
        final String guardTimeType = map.get("guardTimeType");
        final boolean mounted = Utils.getInteger(map.get("mountId"), 0) > 0;
        final String mountName = map.get("mountName");
        final String mountAction = map.get("mountAction");
        if (entryTextAnimation == null) {
            entryTextAnimation = new AlphaAnimation(0, 1f);
            entryTextAnimation.setDuration(200);
        }
        // The cached animations get new listeners on every call, so they always act on this user's
        // data.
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
                            .append(mContext.getResources().getString(com.didazb.tv.R.string.live_user_entry_text));
                } else {
                    SpannableString span = new SpannableString(mContext.getResources().getString(com.didazb.tv.R.string.live_user_entry_text));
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
            entryEffectAnimation = AnimationUtils.loadAnimation(mContext, com.didazb.tv.R.anim.anim_live_user_effect_trans);
        }
        entryEffectAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                entryEffectBackground.setVisibility(View.INVISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userEntryLayout.setVisibility(View.INVISIBLE);
                        pendingCount--;
                        sendEmptyMsg(4384);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (entryInAnimation == null) {
            entryInAnimation = AnimationUtils.loadAnimation(mContext, com.didazb.tv.R.anim.anim_live_user_entry_trans);
        }
        entryInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (Boolean.valueOf(isGuard) && !mounted) {
                    guardEntryText.setVisibility(View.VISIBLE);
                }

                entryLevelIcon.setVisibility(View.VISIBLE);
                entryLevelIcon.startAnimation(entryTextAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Style order: a mount wins over guard, guard wins over level. Example: level "12" gets
        // the low style, and level "20" the high one.
        if (mounted) {
            entryText.setTextColor(Color.WHITE);
            userEntryView.setBackgroundResource(com.didazb.tv.R.drawable.bg_car_user_entry);
            entryEffectBackground.setImageResource(com.didazb.tv.R.drawable.effect_user_entry_car);
        } else if (Boolean.valueOf(isGuard)) {
            entryText.setTextColor(Color.WHITE);
            if ("1".equals(guardTimeType)) {
                userEntryView.setBackgroundResource(com.lormedex.feizao.R.drawable.bg_guard_user_entry_year);
            } else {
                userEntryView.setBackgroundResource(com.lormedex.feizao.R.drawable.bg_guard_user_entry_month);
            }
            entryEffectBackground.setImageResource(com.lormedex.feizao.R.drawable.effect_user_entry_guard);
        } else if (Utils.getInteger(level, 0) < Utils.getInteger(LIVE_TYPE_CODE, 0)) {
            // 低等级用户逻辑
            entryText.setTextColor(0xFFFDEAD5);
            userEntryView.setBackgroundResource(com.lormedex.feizao.R.drawable.bg_user_entry_low);
        } else {
            // 高等级用户逻辑
            entryText.setTextColor(0xFFB0F1FF);
            userEntryView.setBackgroundResource(com.lormedex.feizao.R.drawable.bg_user_entry_high);
            entryEffectBackground.setImageResource(com.lormedex.feizao.R.drawable.effect_user_entry_level);
        }
        entryEffectBackground.setVisibility(View.INVISIBLE);

        // 头像前面显示等级
        ImageLoader.getInstance().loadImage(mContext, entryLevelIcon, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level));
        entryLevelIcon.setVisibility(View.INVISIBLE);
        guardEntryText.setVisibility(View.GONE);
        entryText.setVisibility(View.INVISIBLE);
        entryText.setText("");

        userEntryLayout.startAnimation(entryInAnimation);
        userEntryLayout.setVisibility(View.VISIBLE);
        userEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInSpecialEffectOfEnterBroadcast");
                barrageReplyHelper.onUserClick(nickName, uid, headPic, "-1");
            }
        });
        entryText.setOnTypeViewListener(new TypeTextView.TypeViewListener() {
            @Override
            public void onTypeStart() {
            }

            @Override
            public void onTypeFinish() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        entryEffectBackground.setVisibility(View.VISIBLE);
                        entryEffectBackground.startAnimation(entryEffectAnimation);
                    }
                }, 500);
            }
        });
    }

    /**
     * Drops in the layout, spins the star background, then types three lines with growing delays.
     * Their widths are measured with the first line's paint. 1000 ms after typing ends it hides
     * and posts 4385 for the next one.
     */
    private void showAnchorLevelUp(final String nick_name, final String levlImg, final String newLevel) {
        if (levelUpAnimation == null) {
            levelUpAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), com.lormedex.feizao.R.anim.anim_anchor_level_up_tran);
        }
        if (starRotateAnimation == null) {
            starRotateAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), com.lormedex.feizao.R.anim.anim_anchor_level_up_rotate);
            starRotateAnimation.setInterpolator(new LinearInterpolator());
        }

        SpannableString levelSpan = new SpannableString(newLevel);
        levelSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fff000")), 0, levelSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder levelText = SpannableStringBuilder.valueOf("荣登").append(levelSpan).append("级啦！");
        final AnimationDrawable levelUpIcon = (AnimationDrawable) anchorLevelAnimIcon.getBackground();
        levelUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                levelUpBg.setVisibility(View.VISIBLE);
                levelUpBg.startAnimation(starRotateAnimation);
                anchorLevelIcon.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelUpTipText1.startTyping("恭喜主播");
                        levelUpTipText1.setVisibility(View.VISIBLE);
                        levelUpTipText2.startTyping(nick_name, 80, 350);
                        levelUpTipText2.setVisibility(View.VISIBLE);
                        levelUpTipText3.startTyping(levelText, 80, 1300);
                        levelUpTipText3.setVisibility(View.VISIBLE);
                    }
                }, 500);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing.
            }
        });

        levelUpLayout.setVisibility(View.VISIBLE);
        levelUpBg.setVisibility(View.INVISIBLE);
        levelUpLayout.startAnimation(levelUpAnimation);

        ImageLoader.getInstance().loadImage(mContext, anchorLevelIcon, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, levlImg));
        anchorLevelIcon.setVisibility(View.INVISIBLE);

        levelUpTipText1.setVisibility(View.INVISIBLE);
        levelUpTipText1.setText("");
        TextPaint paint = levelUpTipText1.getPaint();
        float size = paint.measureText("恭喜主播");
        levelUpTipText1.setWidth((int) size);

        levelUpTipText2.setVisibility(View.INVISIBLE);
        levelUpTipText2.setText("");
        float level1 = paint.measureText(nick_name);
        levelUpTipText2.setWidth((int) level1);

        levelUpTipText3.setVisibility(View.INVISIBLE);
        levelUpTipText3.setText("");
        float level = paint.measureText(levelText, 0, levelText.length());
        levelUpTipText3.setWidth((int) level);
        levelUpIcon.start();

        levelUpTipText3.setOnTypeViewListener(new TypeTextView.TypeViewListener() {

            @Override
            public void onTypeStart() {
            }

            @Override
            public void onTypeFinish() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelUpLayout.setVisibility(View.INVISIBLE);
                        // 停止动画
                        levelUpBg.clearAnimation();
                        sendEmptyMsg(4385);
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
        // Missing cookies become "xxx" and "-1". Any formatting failure, such as a null roomInfo,
        // returns null.
        String php = HttpManager.getInstance().getCookie("PHPSESSID");
        String uid = HttpManager.getInstance().getCookie("uid");
        php = php == null ? "xxx" : php;
        uid = uid == null ? "-1" : uid;
        String format = null;
        try {
            format = String.format(Constants.PLAY_MESSAGE_URL, Consts.getSocketScheme(), roomInfo.getTargetDomain(), roomInfo.msgPort, php, uid, roomParams.get("rid"), "-1");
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
        return String.format(Constants.PLAY_MESSAGE_URL, Consts.getSocketScheme(), roomInfo.flowerIp, roomInfo.flowerPort, php, uid, roomParams.get("rid"), "-1");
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
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * 重连直播间
     */
    protected void reconnectSockets() {
        if (roomInfo == null) {
            // 没有房间信息时重新进入整个直播间
            presenter.enterRoom(roomParams.get("rid"), fullScreenFlag, roomSource);
        } else {
            if (!isClosing) {
                webSocket.connect(buildMessageUrl());
            }
            if (!flowerSocketDisabled) {
                flowerSocket.connect(buildFlowerUrl());
            }
            // 网络中断后恢复时才重新拉取房间数据
            if (isInitialized && !Utils.strBool(roomParams.get("anchor_private"))) {
                // 主播私密房不可请求
                presenter.loadRoomData(roomInfo.id, fullScreenFlag);
            }
        }
        // A missing package is reloaded on every reconnect.
        if (giftPanel.packageBean == null) {
            giftPanel.loadUserPackage(roomParams.get("rid"));
        }
        isInitialized = false;
        isGuardOpen = true;
    }

    /**
     * 网络状态判断
     *
     * @return true 不可用 false可以
     */
    public boolean isNetworkUnavailable() {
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

    /**
     * Stops both sockets from reconnecting by themselves, without disconnecting them.
     */
    public void disableSocketRetry() {
        isClosing = true;
        flowerSocketDisabled = true;
    }

    /**
     * Message socket errors. "-300" asks for validation. "101" on a gift, barrage or broadcast
     * opens its recharge dialog. Connect status shows a tip in the mini layout and stops retries.
     * "140" on a barrage turns extra barrage off. Other errors end in a toast.
     */
    @Override
    public void onError(String piErrCode, String errorMsg, String cmd, String roomId) {
        Logger.i(TAG, "onError  piErrCode, errorMsg, cmd:" + piErrCode + "," + errorMsg + cmd, true);
        if ("-300".equals(piErrCode)) {
            GTValidateRequest.getInstance().validate(new WeakReference<>(this));
        }

        if ("onSendGift".equals(cmd)
                && "101".equals(piErrCode)) {
            // 处理礼物发送错误
            sendEmptyMsg(4357);
            return;
        }
        // 弹幕
        if ("onSendBarrage".equals(cmd)
                && "101".equals(piErrCode)) {
            sendEmptyMsg(4628);
            return;
        }

        // 直播状态
        if ("onBroadCast".equals(cmd)
                && "101".equals(piErrCode)) {
            sendEmptyMsg(4627);
            return;
        }
        // 在聊天区显示错误消息
        if ("onConnectStatus".equals(cmd)) {
            if (layoutMode == 1) {
                chatFragment.addMessage(chatFragment.showSystemTip((CharSequence) errorMsg));
                disableSocketRetry();
            }
            if ("101".equals(piErrCode)) {
                onLiveReady();
            }
            // Status "100" returns before the toast.
            if ("100".equals(piErrCode)) {
                return;
            }
        } else if ("onSendBarrage".equals(cmd) && "140".equals(piErrCode)) {
            if (roomExtraInfo != null) {
                roomExtraInfo.hasBarrage = false;
                chatInput.setHint(com.lormedex.feizao.R.string.live_input_danmu_tip);
            }
        }
        ResourceUtils.showToast(errorMsg);
    }

    @Override
    public void initRoom2(String piUid, String piType, String tst, String pstV, String pstC, String pstSAA,
                         String pstSkoa, String pstSkaa) {
            Logger.debug(TAG, "initRoom(String piUid, String piType,"
                    + piUid + "," + piType);
    }

    @Override
    public void addUser2(OnLoginBean piLoginBean) {
            Logger.debug(TAG, "addUser(String piUid, String piType,"
                    + piLoginBean.uId + "," + piLoginBean.type);
            // guardTipShown picks the server's total; otherwise the count goes up by one.
            if (guardTipShown) {
                this.onlineCount = piLoginBean.onlineNumber;
            } else {
                this.onlineCount++;
            }

        sendMessage(4356);
        videoChatViewModel.onUserLogin(piLoginBean);
        // Type "-1" and low-key users get neither an entry effect nor a chat line.
        if (!"-1".equals(piLoginBean.type)
                  && !Utils.getBooleanFlag(piLoginBean.lowKeyEnter)) {
                try {
                    // Entrance effect only for users with a mount, level 10+ or guards
                    if (Utils.getInteger(piLoginBean.mountId, 0) > 0
                            || piLoginBean.level >= 10
                            || piLoginBean.isGuard) {

                        // A user shown within mountDisplayFreq seconds returns here, so the
                        // arrival chat line is skipped as well.
                        if (isRecentlyShown(piLoginBean.uId)) return ;

                        Map<String, String> params = new HashMap<>();
                        params.put("uid", piLoginBean.uId);
                        params.put("nickName", piLoginBean.nickName);
                        params.put("type", piLoginBean.type + "");
                        params.put("level", piLoginBean.level + "");
                        params.put("isGuard", piLoginBean.isGuard + "");
                        params.put("guardTimeType", piLoginBean.guardTimeType + "");
                        params.put("mountId", piLoginBean.mountId);
                        params.put("mountName", piLoginBean.mountName);
                        params.put("mountAction", piLoginBean.mountAction);

                        params.put("androidMount", piLoginBean.androidMount);
                        params.put("androidSvgaMount", piLoginBean.androidSvgaMount);
                        params.put("useSkottie", String.valueOf(piLoginBean.useSkottie));
                        mountQueue.offer(params);
                        sendMessage(4384);
                    }
                    if (!canShowGift()) {
                        piLoginBean.isNew = false;
                    }

                    SpannableStringBuilder arrival_message = chatFragment
                            .buildEnterMessage(piLoginBean, " 来了");
                    chatFragment.addMessage(arrival_message, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    }

    @Override
    public void delUser2(String piUid, String piType, String tst, String pstV, String pstC,
            String pstSAA, int onlineNumber) {
            Logger.debug(TAG, "delUser(String piUid, String piType," + piUid + "," + piType);
            // Same rule as addUser2: the server's total, or one less.
            if (guardTipShown) {
                this.onlineCount = onlineNumber;
            } else {
                this.onlineCount--;
            }
        sendMessage(4356);
    }

    @Override
    public void showChatMessage(final OnSendMsgBean msgBean) {
        try {
            SpannableStringBuilder spanString;
            int fromLevel = msgBean.fromLevel;
            if (!canShowGift()) {
                msgBean.isNew = false;
            }
            // Level 17 and above uses the high-level style. Messages to the user pass 100 to
            // addMessage.
            if (fromLevel >= 17) {
                spanString = chatFragment.buildChatMessage(true, msgBean);
            } else {
                spanString = chatFragment.buildChatMessage(false, msgBean);
            }

            if(msgBean.isToMe) {
                chatFragment.addMessage(spanString, 100);
            } else {
                chatFragment.addMessage(spanString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // msgId is "uid_time". Example: "42_1000" gives uid "42" and time 1000. For the user's own
        // message the latency is now minus time, unless ignoreUpload is set.
        if (!StringUtil.isEmpty(msgBean.msgId)) {
            String uid = null;
            if (msgBean.msgId.contains("_")) {
                uid = msgBean.msgId.substring(0, msgBean.msgId.indexOf("_"));
            }
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (TextUtils.equals(uid, UserInfoConfig.getInstance().id) &&
                    !msgBean.ignoreUpload) {
                try {
                    long time = Long.valueOf(msgBean.msgId.substring(msgBean.msgId.indexOf("_") + 1, msgBean.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + time);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - time, "sendMsg", "messageLatency");

                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void handleDanmuEvent(JSONObject danmuJO) {
        // Routes by btype: 0, 6, 10 and 12 go to the normal lanes; 1 does too, after deducting its
        // cost for the user's own messages. 2, 3 to 9 except 6, and 13 to 16 go to the broadcast
        // lanes. Unknown types are dropped.
        DanmakuModel model = new DanmakuModel(danmuJO);
        int btype = danmuJO.optInt("btype", -1);
        switch (btype) {
            case 0:
            case 6:
            case 10:
            case 12:
                danmuManagerB.add(model);
                break;
            case 1:
                if (danmuJO.optString("uid").equals(currentTag)) {
                    Message secMessage = new Message();
                    secMessage.arg1 = Integer.parseInt(danmuJO.optString("cost"));
                    secMessage.what = 4368;
                    sendMessage(secMessage);
                }
                danmuManagerB.add(model);
                break;
            case 2:
                LiveAnchorGuard liveAnchorGuard = new LiveAnchorGuard();
                liveAnchorGuard.uid = danmuJO.optString("openUid");
                liveAnchorGuard.timeType = danmuJO.optString("openTimeType");
                liveAnchorGuard.type = danmuJO.optString("openGuardType");
                liveAnchorGuard.headPic = danmuJO.optString("openHeadPic");
                liveAnchorGuard.cost = danmuJO.optString("cost");
                liveAnchorGuard.mid = danmuJO.optString("mid");

                Message message = new Message();
                message.obj = liveAnchorGuard;
                message.what = 4369;
                sendMessage(message);

                // Not shown in social live rooms while the app status is 1
                boolean isRecharge;
                // While app status is 1, social live room messages stay off the broadcast lanes.
                if (AppConfig.getInstance().status == 1) {
                    isRecharge = Utils.isSocialLive(model.liveType);
                } else {
                    isRecharge = false;
                }
                if (!isRecharge) {
                    danmakuSender.add(model);
                }
                break;

            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
                boolean isRecharge1;
                if (AppConfig.getInstance().status == 1) {
                    isRecharge1 = Utils.isSocialLive(model.liveType);
                } else {
                    isRecharge1 = false;
                }
                if (!isRecharge1) {
                    danmakuSender.add(model);
                }
                break;
            case 8:
                if (danmuJO.optString("uid").equals(currentTag)) {
                    Message boxMsg = new Message();
                    // The user's own broadcast deducts boxCount, or 0 when a card was used.
                    boxMsg.arg1 = boxOpened ? 0 : boxCount;
                    boxMsg.what = 4368;
                    sendMessage(boxMsg);
                }
                boolean isRecharge2;
                if (AppConfig.getInstance().status == 1) {
                    isRecharge2 = Utils.isSocialLive(model.liveType);
                } else {
                    isRecharge2 = false;
                }
                if (!isRecharge2) {
                    danmakuSender.add(model);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewRewards(final JSONObject json) {
        Logger.info(TAG, "onNewRewards ---- ", true);
        // Only logged-in users get the reward animation; the JSON waits in jsonMessageQueue.
        if (LoginState.getInstance().isLogin) {
            jsonMessageQueue.offer(json);
            showFullWebViewAnimation(json.optString("boxOpenUrl"));
        }
    }

    @Override
    public void sendCostMessage(JSONObject json) {
        Message secMessage = Message.obtain();
        secMessage.what = 4370;
        secMessage.obj = json.optInt("cost", 0);
        sendMessage(secMessage);
    }


    @Override
    public void showVideoChatRefused(OnMLiveRefuse videoChatRefuse) {
        CommonDialog alert = new CommonDialog.AlertDialogBuilder(mContext)
                .setTitle(ResourceUtils.getString(com.lormedex.feizao.R.string.refuse_video_chat,
                        new Object[]{videoChatRefuse.nickname != null ? videoChatRefuse.nickname :
                                videoChatRefuse.uid}))
                .setPositiveText(com.lormedex.feizao.R.string.invite_video_chat_again)
                .setNegativeText(com.didazb.tv.R.string.person_sure)
                .setOnPositiveClickListener(v -> onRefuseConfirm(videoChatRefuse, v))
                .build();
        alert.show();
        // The refusal dialog closes by itself after 6000 ms. A missing nickname falls back to the
        // uid.
        mHandler.postDelayed(() -> {
            if (alert.isShowing()) {
                alert.dismiss();
            }
        }, 6000L);
    }

    @Override
    public void handleLiveQuit(OnMLiveQuit quit) {
        videoChatViewModel.onVideoChatQuit(quit);
    }
    @Override
    public void handleTiByAdmin(OnMLiveTiByAdmin tiByAdmin) {
        videoChatViewModel.onVideoChatTiByAdmin(tiByAdmin);
    }

    @Override
    public void addDanmu(BaseDanmaku danmuModel) {
        danmuManagerB.add(danmuModel);
    }

    @Override
    public void updateOnlineNum(JSONObject json) {
        this.onlineCount = json.optInt("num");
        sendMessage(4356);
    }

    @Override
    public void showSystemMessage(final JSONObject message) {
        if (message != null) {
            // Type "1" opens a dialog through a posted runnable; other types become a system chat
            // line.
            if ("1".equals(message.optString("type"))) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new CommonDialog.AlertDialogBuilder(LiveBaseActivity.this.mContext).setMessage(message.optString("msg")).setNegativeVisible(false).setCancelable(true).build().show();
                    }
                }, 0L);
            } else {
                SpannableString ss = chatFragment.buildSystemMessage(message.optString("msg"));
                chatFragment.addMessage(ss);
            }

        }
    }

    @Override
    public void updateRank(final JSONObject data) {
        try {
            Map<String, String> rank = JsonParser.parseToMap(data);
            // While the rank tip is open, the full rank reloads; otherwise the rank text and its
            // visibility are updated.
            if (floatingTipView != null && floatingTipView.isShowing()) {
                loadHotRank();
            } else {

                if (roomInfo == null) {
                    return;
                }
                if ("-1".equals(rank.get("rank"))) {
                    roomInfo.isHot = false;
                    hotRankText.setVisibility(View.GONE);
                } else {
                    roomInfo.isHot = true;
                    hotRankText.setText(rank.get("rank"));
                    hotRankText.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateModeratorLevel(JSONObject json) {

        // moderatorLevel must be an integer string, or parseInt throws. Only levels 20 and above
        // queue the animation.
        int rank = Integer.parseInt(json.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = rank;
        if (rank >= 20) {
            jsonQueue.offer(json);
            sendMessage(4385);
        }
    }

    @Override
    public void onUserLevelUp(JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        String nickName = jsonObject.optString("nickname");
        int levelupType = 2;
        int level = jsonObject.optInt("level", 0);
        String headPic = jsonObject.optString("headPic");

        SpannableStringBuilder builder = chatFragment.buildLevelUpMessage(uid, nickName, null, String.valueOf(level));
        chatFragment.addMessage(builder);

        try {
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = level;
                giftPanel.updateUserLevel();
            }
        } catch (Exception e) {
        }

       // The level is increased after the chat line and the stored level. Example: 14 becomes 15,
       // so the effect shows level 15.
       ++level;
        if (level >= 15) {
            OnSendGifBean gift = new OnSendGifBean();
            gift.levelUpType = levelupType;
            gift.uid = uid;
            gift.nickName = nickName;
            gift.level = level;
            gift.headPic = headPic;


            giftEffectAdapter.addGiftEffect(gift);
            giftEffectAdapter.addBanner(gift);

            sendMessage(4359);
        }

    }

    @Override
    public void onSendGift(OnSendGifBean giftBean) {
        Logger.info(TAG, "onSendGift-------androidEffect : " + giftBean.androidSvgaEffect, true);
        if (!canShowGift()) {
            giftBean.isNew = false;
        }
        chatFragment.addGiftMessage(giftBean);
        Message secMessage = Message.obtain();
        secMessage.what = 4358;
        secMessage.obj = giftBean;
        sendMessage(secMessage);


        if(!StringUtil.isEmpty(giftBean.msgId) && giftBean.msgId.contains("_")){
            String uid = giftBean.msgId.substring(0, giftBean.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    long time = Long.valueOf(giftBean.msgId.substring(giftBean.msgId.indexOf("_")+1, giftBean.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + time);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis()-time,"sendGift","messageLatency");

                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void onStatusRefresh() {
        Message secMessage = Message.obtain();
        secMessage.what = 4360;
        sendMessage(secMessage);
    }

    @Override
    public void showFollowMessage(boolean isFanMedal, String userId, String displayName, String v_type, String nobility, String fc, String moderatorLevel, String pstG) {
        boolean isFanMedal2;
        // The fans medal mark shows only when canShowGift() allows it.
        isFanMedal2 = canShowGift() && isFanMedal;
        SpannableStringBuilder spanString = chatFragment.buildUserActionMessage(isFanMedal2, userId, displayName,
                nobility, v_type, pstG, " 关注了主播", fc, null, moderatorLevel, null);
        chatFragment.addMessage(spanString);
    }

    @Override
    public void showShareMessage(OnUserShareBean shareUserBean) {
        SpannableStringBuilder socialBuilder = chatFragment.buildUserActionMessage(false, shareUserBean.uId,
                shareUserBean.nickName, shareUserBean.type, shareUserBean.level + "", shareUserBean.familyMedal, " 分享了这个直播", JsonUtils.getInstance().toJson(shareUserBean.medals),
                shareUserBean.moderatorLevel == 0 ? null : shareUserBean.moderatorLevel + "", shareUserBean.guardType + "", shareUserBean.fansMedal);
        chatFragment.addMessage(socialBuilder);
    }




    @Override
    public void onUserBanned(String operatorUid, String moderatorName, String uid, String nickname, String msg) {
        Logger.info(TAG, "onBan -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder builder = chatFragment.buildBanMessage(uid, nickname, null, null,
                mContext.getString(com.didazb.tv.R.string.by_admin),
                moderatorName,
                mContext.getString(com.didazb.tv.R.string.ban_tip_1));
        chatFragment.addMessage(builder);
        // The banned user gets a dialog with the ban hours.
        if (UserInfoConfig.getInstance().id.equals(uid)) {
            showBanDialog(true);
        }
    }

    @Override
    public void onUserUnbanned(String operatorUid, String moderatorName, String uid, String nickname) {
        Logger.info(TAG, "onUnBan -----operatorUid ：" + operatorUid,
                true);
        SpannableStringBuilder builder = chatFragment.buildBanMessage(uid, nickname, null, null,
                mContext.getString(com.didazb.tv.R.string.by_admin),
                moderatorName,
                mContext.getString(com.didazb.tv.R.string.unban_tip_1));
        chatFragment.addMessage(builder);
        if (UserInfoConfig.getInstance().id.equals(uid)) {
            showBanDialog(false);
        }
    }

    @Override
    public void onAdminSet(String operatorUid, String operatorName, String uid, String nickName) {
        Logger.info(TAG, "onSetAdmin -----operatorUid ：" + operatorUid,
                true);

        SpannableStringBuilder builder = chatFragment.buildAdminMessage(false, uid, nickName, null, null,
                String.format(mContext.getResources().getString(com.didazb.tv.R.string.setadmin_tip),getString(com.didazb.tv.R.string.anchor)));
        chatFragment.addMessage(builder);
        // The uid is added even if already listed. A new admin who is the current user gets
        // userType 3.
        adminUids.add(uid);
        if (uid.equals(currentTag)) {
            roomInfo.userType = Integer.valueOf("3");
        }
    }
    @Override
    public void onAdminUnset(String operatorUid, String operatorName, String uid, String nickName) {
        Logger.info(TAG, "onUnsetAdmin -----operatorUid ：" + operatorUid,
                true);
        SpannableStringBuilder builder = chatFragment.buildAdminMessage(false, uid, nickName, null, null,
                String.format(mContext.getResources().getString(com.didazb.tv.R.string.unsetadmin_tip),getString(com.didazb.tv.R.string.anchor)));
        chatFragment.addMessage(builder);

        adminUids.remove(uid);
        if (uid.equals(currentTag)) {
            roomInfo.userType = Integer.valueOf("1");
        }
    }

    @Override
    public void onUserKicked(String operatorUid, String operatorName, String uid, String nickName) {
        Logger.info(TAG,
                "onTi -----tiNickname ：" + nickName, true);

        SpannableStringBuilder builder = chatFragment.buildAdminMessage(false, uid, nickName, null, null,
                String.format(mContext.getResources().getString(com.didazb.tv.R.string.ti_room),operatorName));
        chatFragment.addMessage(builder);



    }



    @Override
    public void onModeratorKicked(String notice) {
        Logger.info(TAG, "onTiModerator -----msg ：" + notice,
                true);
        SpannableString string = chatFragment.buildNoticeMessage((CharSequence) notice);
        chatFragment.addMessage(string);
    }

    @Override
    public void onAccessBlocked(String message) {
        Logger.info(TAG, "onBlockAccess -----msg ：" + message,
                true);
        // Blocked access stops both sockets and shows the server message.
        stopWebSocket();
        ResourceUtils.showToast(message);
    }

    @Override
    public void onReloadRequested(JSONObject data) {
        loadHotRank();
        onRoomModeChanged(videoChatViewModel.currentRoomMode());
    }
    @Override
    public void onUnpublish() {
        Logger.info(TAG, "onUnPublish ----- ", true);
        if (roomInfo != null) {
            roomInfo.isHot = false;
        }
        hotRankText.setVisibility(View.GONE);
        floatingTipView.dismiss();
        pkView.reset();
        isActive = false;
    }
    /**
     * Stops the bonus countdown timer, if one runs.
     */
    private void cancelTimer() {
        if(countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onSocketOpen() {
        Logger.info(TAG, "onOpen", true);
        reconnectCount = 0;
    }

    @Override
    public void onSocketClose(final int code, String msg, int stopFlag) {
        Logger.info(TAG, "websocket onClose code:" + code + " errosMsg:" + msg, true);
        // Same conditions as the flower socket, plus isClosing. From the 5th failure on, a toast
        // shows each time, and every failure retries after 2000 ms.
        if (code != 1005 && !isNetworkUnavailable() && !isClosing) {
            reconnectCount++;
            if (reconnectCount >= 5) {
                // Reads roomInfo.moderator, so a room must be loaded.
                if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)) {
                    ResourceUtils.showToast(getString(com.lormedex.feizao.R.string.live_anchor_websocket_err));
                } else {
                    ResourceUtils.showToast(getString(com.lormedex.feizao.R.string.live_user_websocket_err));
                }
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webSocket.reconnect(buildMessageUrl());
                }
            }, 2000L);

        }
    }

    private void onRefuseConfirm(OnMLiveRefuse msg, View it) {
        this.sendInvite(msg.uid);
    }
    protected static int sRoomState;
    protected boolean isStarted = false;

    public void showExitDialog() {
        DialogHelper.showConfirmDialog(mActivity, R.string.live_exit, com.didazb.tv.R.string.determine, com.didazb.tv.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * Closes the gift dialog, which restores the bottom menu, and refreshes the guard badges.
     */
    private void onPlayChatClicked() {
        Logger.debug(TAG, "OnPlayChatListener onClick");
        confirmDialog.dismiss();
        updateGuardTip();
    }

    /**
     * Closes both socket clients; enterRoomWithExtras calls this after starting the next room.
     */
    public void disconnectSockets() {
        webSocket.close();
        flowerSocket.close();
    }

    public boolean enterRoom(String rid, String videoPlayUrl, boolean isPortrait, int phoneDirection) {
        return enterRoomWithExtras(rid, videoPlayUrl, isPortrait, phoneDirection, null, null);
    }

    /**
     * Returns false during a video chat, on fast double taps or for the same room. Otherwise it
     * stops the sockets, finishes, opens the target room and returns true.
     */
    public boolean enterRoomWithExtras(String rid, String videoPlayUrl, boolean isPortrait, int phoneDirection, String lastRid, String via) {
        if (VideoChatChecker.isInVideoChat()) {
            return false;
        }

        if (Utils.isFastDoubleClick()) {
            return false;
        }
        if (roomParams.get("rid").equals(rid)) {
            return false;
        }
        stopWebSocket();
        presenter.unregister();
        mIsNeedFocus = 3;
        finish();
        // Social rooms pick a navigator by lastRid and direction. Other rooms get a parameter map
        // with the id, the last id, the play URL and via.
        if (Utils.isSocialLive(rid)) {
            if (!TextUtils.isEmpty(lastRid)) {
                if (phoneDirection == 0) {
                    LoginNavigator.toSocialLiveRoomFrom((Context) mActivity, rid, lastRid, phoneDirection);
                } else {
                    LoginNavigator.toSocialLiveRoomWithDirection(mActivity, rid, phoneDirection, lastRid, phoneDirection);
                }
            } else {
                if (phoneDirection == 0) {
                    LoginNavigator.toSocialLiveRoom(mActivity, rid);
                } else {
                    LoginNavigator.toSocialLiveRoomWithOrientation(mActivity, rid, phoneDirection);
                }
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("rid", rid);
            if (!TextUtils.isEmpty(lastRid)) {
                params.put("EXTRA_LAST_RID", lastRid);
            }
            if (!TextUtils.isEmpty(videoPlayUrl)) {
                params.put("videoPlayUrl", videoPlayUrl);
            }

            if (!TextUtils.isEmpty(via)) {
                params.put("via", via);
            }
            LoginNavigator.toLiveRoom(mActivity, params, isPortrait);
        }

        mActivity.overridePendingTransition(0, 0);
        disconnectSockets();
        return true;
    }

    @Override
    public void enterRoomByRid(String rid) {
        enterRoom(rid, null, true, 0);
    }

    public void enterRoomWithLastRid(String rid, String lastRid, String via) {
        enterRoomWithExtras(rid, null, true, 0, lastRid, via);
    }

    protected void openUrl2(String url) {
        UrlActivity.start(mActivity, url);
    }

    private void showBroadcastConfirm(final String message) {
        // Broadcast card text when a card is used, otherwise the coin cost
        new CommonDialog.AlertDialogBuilder(this).setMessage(boxOpened ? getString(R.string.sure_to_send_booadcast_by_card) : String.format(getString(R.string.sure_to_send_booadcast_by_money), boxCount)).setSecondButtonText(com.didazb.tv.R.string.cancel).setCancelable(true).setFirstButtonText(com.didazb.tv.R.string.person_sure).setFirstButtonListener(v -> sendBroadcast(message,v)).create().show();
    }

    private void sendBroadcast(String message,View v) {
        webSocket.sendBroadcastMessage(message);
        if(roomInfo != null && roomInfo.id != null){
            OperationHelper.build().onEvent("SendBroadcastInBroadcastRoom",roomInfo.id);
        }
    }

    /**
     * true hides the bottom menu, closes the gift dialog and locks swiping in the mini layout.
     * false shows the menu, hides the input row, closes the hint popup and turns fans mode on.
     */
    private void setPanelVisible(boolean isInputMode) {
        updateBottomAnchor(isInputMode);
        if (isInputMode) {
            if (layoutMode == 1) {
                swipeBackLayout.setScrollEnable(false);
            }
            bottomMenuLayout.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        } else {
            if (layoutMode == 1) {
                swipeBackLayout.setScrollEnable(true);
            }
            chatLayout.setVisibility(View.GONE);
            bottomMenuLayout.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.VISIBLE);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        if (!isInputMode) {
            setFansMode(true);
        }
    }

    private void showGifGiftBanner(OnSendGifBean gift) {
        // A gift without a name hides the sender banner.
        if (gift.pName == null) {
            giftInfoLayout.setVisibility(View.GONE);
        } else {
            giftInfoLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mActivity.getApplicationContext(), giftUserPhoto, gift.fromHeadPic);
            giftUserPhoto.setTag(R.id.tag_first, gift.fromNickName);
            giftUserPhoto.setTag(R.id.tag_second, gift.fromUid);
            giftUserPhoto.setTag(R.id.tag_three, gift.fromHeadPic);
            giftGifUserName.setText(gift.fromNickName);
            if (gift.graffitiInfo != null) {
                giftGifGiftName.setText(ResourceUtils.getFormattedString(com.didazb.tv.R.string.live_gif_gift_name_tip,
                        new Object[]{ResourceUtils.getString(com.didazb.tv.R.string.graffiti_gift), "1"}));
            } else
                giftGifGiftName.setText(ResourceUtils.getFormattedString(com.didazb.tv.R.string.live_gif_gift_name_tip,
                        new Object[]{gift.pName, gift.animationTimes == gift.num ? "1" : "" + gift.num}));
        }
    }

    /**
     * Opens the user card and gives it sendIcon as the secondary avatar view.
     */
    private void showUserCard(String nickname, String avatar, String uid, String msgType, ImageView sendIcon) {
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this,Constants.REQUEST_CODE_LOGIN);
            return;
        }
        showUserCardDialog(nickname, avatar, uid, msgType);
        loadingDialog.setSecondaryAvatarView(sendIcon);
    }

    /**
     * Callers in this class pass a role string as the second argument and a head picture as the
     * fourth; onRoomStatus reads the second argument as the role.
     */
    private void showUserCardDialog(String nickname, String avatar, String uid, String msgType) {
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this,Constants.REQUEST_CODE_LOGIN);
            return;
        }
        keyboardHelper.hidePanelAndKeyboard();
        boolean isMe = currentTag.equals(uid);
        boolean isVideoLandscape = layoutMode == 1;

        loadingDialog = new UserInfoDialog(mActivity,
                nickname,
                avatar,
                uid, roomInfo.moderator.id, isVideoLandscape);
        loadingDialog.applyRoleVisibility(getPageTag());
        loadingDialog.hideManagerControls(isMe);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resId = v.getId();
                // The manage tag holds "true" or "false" for the ban state; tag_can_ti holds
                // whether kicking is allowed.
                if (resId == com.didazb.tv.R.id.iv_tl_mananger) {//管理：踢，禁言/解除禁言
                    String banString = (String) v.getTag();
                    boolean isBand = Boolean.parseBoolean(banString);
                    boolean isTi = (Boolean) v.getTag(com.didazb.tv.R.id.tag_can_ti);
                    showManageMenu(uid, isBand, isTi);
                } else if (resId == com.didazb.tv.R.id.tv_at_ta) {//@他
                    String uname = (String) v.getTag();
                    // nickname is used unless it is null and the tag name is not.
                    replyToUser(nickname != null || uname == null ? nickname : uname, uid);
                } else if (resId == com.didazb.tv.R.id.tv_invite_live) {//邀请直播
                    inviteLive(uid);
                } else if (resId == com.didazb.tv.R.id.tv_user_home) {
                    onRoomStatus(avatar, uid);
                } else if (resId == com.didazb.tv.R.id.btn_follow) {//关注主播
                    MobclickAgent.onEvent(FeizaoApp.appContext, "followBroadcasterInPersonalCard");
                    followBroadcaster(Utils.strBool((String) v.getTag()));
                } else if (resId == com.didazb.tv.R.id.tv_private_msg) {//用户私信
                    presenter.sendChat(uid, nickname, msgType);
                    MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInPersonalCard");
                } else if (resId == com.didazb.tv.R.id.iv_report) {//举报
                    String rtype = Constants.COMMON_REPORT_TYPE_USER;
                    String id = uid;

                    if (roomInfo != null && roomInfo.moderator != null && roomInfo.moderator.id != null) {
                        // Reporting the anchor reports the room, using the room id.
                        if (roomInfo.moderator.id.equals(uid)) {
                            rtype = Constants.COMMON_REPORT_TYPE_ROOM;
                        } else {
                            rtype = Constants.COMMON_REPORT_TYPE_USER;
                        }
                    }
                    if (rtype.equals(Constants.COMMON_REPORT_TYPE_ROOM)) {
                        id = roomParams.get("rid");
                    }
                    LoginNavigator.toReport(mActivity, rtype, id, 0);
                } else if (resId == com.didazb.tv.R.id.rl_medals_wall) {
                    OperationHelper.build().onEvent("Click_Medal_InInformationCard");
                    String url = WebConstants.getFullWebMDomain(WebConstants.MEDALS_WALL) + "?uid=" + uid;
                    showHalfWebDialog(url, -1);
                } else if (resId == com.didazb.tv.R.id.rl_gift_wall) {
                    String url = WebConstants.getFullWebMDomain(WebConstants.GIFTS_WALL) + "?uid=" + uid;
                    showHalfWebDialog(url, -1);
                }
            }
        };

        loadingDialog.setActionListener(listener);
        loadingDialog.setFollowListener(listener);
        loadingDialog.showDialog();
    }

    /** A user tapped on a list of the room (the audience) opens the user's card. */
    public void onRoomUserClick(String uid, String nickname, String headPic) {
        barrageReplyHelper.onUserClick(nickname, uid, headPic, "");
    }

    public void enterRoomFromCard(String roomId,String mNickname,String mAvatar){
        checkAndOpenPrivateChat(roomId,mNickname,mAvatar);
    }

    public void showToast2(String message) {
        ResourceUtils.showToast(message);
    }

    /**
     * Reuses one popup; each call updates its listener, ban text and visible items.
     */
    private void showManageMenu(final String uid, final boolean isBand, boolean isTi) {
        if (giftBanner == null) {
            giftBanner = new ManageDialog(this);
        }
        giftBanner.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == com.didazb.tv.R.id.dialog_tv_ti) {
                    confirmTi(uid);
                } else if (id == com.didazb.tv.R.id.dialog_tv_banned) {
                    showBanConfirm(uid, isBand);
                }
            }
        });
        giftBanner.setBanText(isBand);
        giftBanner.updateVisibility(getPageTag(), isTi);
        giftBanner.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, 0);
    }

    private void confirmTi(final String uid) {
        new CommonDialog.AlertDialogBuilder(mActivity).setMessageRes(R.string.confirm_ti).setFirstButtonText(com.didazb.tv.R.string.cancel).setSecondButtonText(com.didazb.tv.R.string.confirm).setSecondButtonListener(v -> tiUser(uid,v)).create().show();
    }

    private void tiUser(String uid,View v) {
        webSocket.kickUser(uid);
    }

    private void showBanDialog(boolean isBand) {
        String msg;

        if (isBand) {
            // banTime is in seconds. Example: 7200 gives 2 hours.
            msg = ResourceUtils.getFormattedString(com.didazb.tv.R.string.ban_by_admin, new Object[]{AppConfig.getInstance().banTime / 3600});
        } else {
            msg = ResourceUtils.getString(com.didazb.tv.R.string.unban_by_admin);
        }
        new CommonDialog.AlertDialogBuilder(mActivity).setMessage(msg).setShowCancel(false).setSingleButton(true).create().show();
    }

    private void showBanConfirm(final String uid, final boolean isband) {
        String msg;
        if (isband) {
            msg = ResourceUtils.getString(R.string.unban_user);
        } else {
            msg = ResourceUtils.getFormattedString(R.string.ban_user, new Object[]{AppConfig.getInstance().banTime / 3600});
        }
        new CommonDialog.AlertDialogBuilder(mActivity).setMessage(msg).setFirstButtonText(com.didazb.tv.R.string.cancel).setSecondButtonText(com.didazb.tv.R.string.confirm).setSecondButtonListener(v -> banOrUnban(isband,uid,v)).create().show();
    }

    private void banOrUnban(boolean isBand, String uid,View v) {
        // isBand means already banned, so true unbans and false bans.
        if (!isBand) {
            webSocket.banUser(uid);
        } else {
            webSocket.unbanUser(uid);
        }
    }

    protected void followBroadcaster(boolean isFollow) {
        // Only following is sent; false does nothing.
        if (isFollow) {
            webSocket.sendFollowState(LiveSocketClient.FOLLOWED);
        }
    }

    protected void onBarrageHeadClick(JSONObject tag) {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInBarrage");
        // The barrage types listed show the tip; the user jump key also opens that user's card.
        if (tag == null) return;
        switch (tag.optInt("btype", -1)) {
            case 0:
                showRoomLivingTip(tag);
                break;
            case 3:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfAllIn");
                showRoomLivingTip(tag);
                break;
            case 4:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfFeatureOne");
                showRoomLivingTip(tag);
                break;
            case 5:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfDaBaoJian");
                showRoomLivingTip(tag);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                showRoomLivingTip(tag);
                break;
            default:
                break;
        }
        if (LiveConstants.SYSTEM_MSG_TYPE_USER.equals(tag.optString("jumpKey"))) {
            barrageReplyHelper.onUserClick(tag.optString("nickname"), tag.optString("uid"),
                    tag.optString("headPic"), "-1");
        }
    }

    private void showRoomLivingTip(JSONObject tag) {
        // The anchor is told they are live when tapping a barrage from another room
        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)
                && !tag.opt("rid").equals(roomInfo.id) && this instanceof LiveCameraStreamActivity) {
            ResourceUtils.showToastById(R.string.you_are_living_now);
        }
    }

    /**
     * A reply sets the barrage type to the target uid, so the next send is directed. The keyboard
     * opens 100 ms later.
     */
    private void replyToUser(String nickname, String uid) {
        if (broadcastCardIcon.isSelected()) {// 取消按钮的选中状态
            broadcastCardIcon.setSelected(false);
        }
        showLiveChatPanel();

        clearMsgIcon.setVisibility(View.VISIBLE);
        barrageInput.setBarrageType(uid);
        chatInput.setHint("对 " + nickname + " 说：");// hint
        chatInput.setText("");

        mHandler.postDelayed(() -> resetChatInput2(), 100L);
    }

    private void resetChatInput2() {
        keyboardHelper.showKeyboard();
    }

    private void inviteLive(final String uid) {
        // Video chat types outside 2 to 4 only call the onShowBanner hook. Otherwise a confirm
        // dialog opens and closes itself after 10000 ms.
        if (videoChatViewModel.getCurrentVideoChatType() < 2 || videoChatViewModel.getCurrentVideoChatType() > 4) {
            onShowBanner();
            return;
        }
        CommonDialog inviteDialog;
        inviteDialog = new CommonDialog.AlertDialogBuilder(mActivity).setTitle(R.string.invite_live_title).setSecondButtonText(com.didazb.tv.R.string.cancel).setFirstButtonText(com.didazb.tv.R.string.person_sure).setFirstButtonListener(v -> confirmInvite(uid, v)).create();
        inviteDialog.show();
        // Close the invite dialog by itself after ten seconds
        mHandler.postDelayed(() -> dismissDialogIfShowing(inviteDialog), 10000L);
    }

    private void confirmInvite(final String uid,View v) {
        sendInvite(uid);
    }

    private static void dismissDialogIfShowing(CommonDialog inviteDialog) {
        if (inviteDialog.isShowing())
            inviteDialog.dismiss();
    }

    private void sendInvite(String uid) {
        // Fast double taps are dropped before the invite is sent.
        if (Utils.isFastDoubleClick()) return;
        presenter.inviteVideoChat(uid);
    }


    /**
     * Copies the gift into a slot's data. comboGiftNum and cost must be integer strings, or
     * parseInt throws.
     */
    public void fillGiftEffectData(OnSendGifBean sendGiftMessage, GiftEffectViewData data) {
        data.isVisible = true;
        data.pType = sendGiftMessage.pType;
        data.giftNum = sendGiftMessage.num;
        data.groupCount = sendGiftMessage.comboNum;
        data.totalNum = Integer.parseInt(sendGiftMessage.comboGiftNum);
        data.giftId = sendGiftMessage.pId;
        data.giftName = sendGiftMessage.pName;
        data.giftIcon = sendGiftMessage.giftPic;
        data.uid = sendGiftMessage.fromUid;
        data.nickname = sendGiftMessage.fromNickName;
        data.avatar = sendGiftMessage.fromHeadPic;
        data.giftPrice = Integer.parseInt(sendGiftMessage.cost);
        data.bonusButtonEnabled = sendGiftMessage.bonusButtonEnabled;
        data.visibleTime = 3500;
    }

    /**
     * 发花
     */
    private void sendFlower() {
        // Needs a login and refuses low-key users. The heart appears before the flower is sent.
        if (!LoginState.getInstance().isLogin) {
            Utils.requestLoginOrRegister(mActivity,"在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if(UserInfoConfig.getInstance().lowkeyEnter) {
            ResourceUtils.showToastById(com.didazb.tv.R.string.can_not_send_flower);
            return;
        }
        favorLayout.addFavor();
        flowerSocket.sendFlower();

    }

    protected static int screenWidth;
    protected static int screenHeight;
    private boolean isGuideShown;

    protected void showShareDialog(boolean needQrCode, boolean needDownloadBtn) {
        // Needs the room and share entity, a login and a network before it opens the share dialog.
        // A success sends the share message on the socket.
        if (roomInfo == null || shareEntity == null) {
            return;
        }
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

    /**
     * Recording needs no video chat, a network and an active stream.
     */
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
        // Recording is allowed while uploaded videos are fewer than videoMaxNum.
        boolean canRecord = roomInfo.videoMaxNum > roomInfo.videoUploadNum;
        recordScreenFragment = LiveRecordScreenFirstFragment.newInstance(currentRoomId, canShowGift(), canRecord,
                roomInfo.videoUploadNum/*已录制小视频数量*/);
        FragmentUtils.addFragment(getSupportFragmentManager(), recordScreenFragment, com.didazb.tv.R.id.flRecordScreen);
    }

    /**
     * The flow moves from the recording fragment to upload and then to share; each replace forgets
     * the earlier fragments.
     */
    private void showUploadRecordFragment(RecordEventModel model) {
        uploadRecordFragment = LiveUploadRecordVideoFragment.newInstance(model, roomInfo.moderator.id, canShowGift());
        FragmentUtils.replaceFragment(getSupportFragmentManager(), uploadRecordFragment, com.didazb.tv.R.id.flRecordScreen);
        recordScreenFragment = null;
    }

    private void showShareRecordFragment(RecordEventModel model) {
        shareRecordFragment = LiveShareRecordVideoFragment.newInstance(model, canShowGift(), roomInfo.moderator.nickName, roomInfo.moderator.id, shareUrl);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), shareRecordFragment, com.didazb.tv.R.id.flRecordScreen);
        uploadRecordFragment = null;
        recordScreenFragment = null;
    }

    protected void enterRecordMode() {
        // Reuses an existing recording fragment, then hides the room controls and shows the record
        // container.
        if (recordScreenFragment == null) {
            showRecordScreenFragment();
        }
        initLiveViews();
        favorLayout.setVisibility(View.GONE);
        swipeBackLayout.setVisibility(View.GONE);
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

        // Removes whichever record fragments still exist and clears their fields.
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
        // A finished upload raises the upload count before leaving record mode.
        if (event.isUploaded()) {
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

    public <T> ResultBean<T> parseResult(Class<T> clazz, String json) {
        Type type = TypeToken.getParameterized(ResultBean.class, clazz).getType();
        return (ResultBean<T>) JsonUtils.getInstance().fromJson(json, type);
    }

    /**
     * Sticky, so the last count arrives at registration. More than 99 shows "99+".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        Logger.i("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + event.count);
        conversationUnreadView.setVisibility(event.count > 0 ? View.VISIBLE : View.GONE);
        String countStr = event.count > 99 ? "99+" : String.valueOf(event.count);
        conversationUnreadView.setText(countStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKRankUpdateEvent event) {
        PKRankInfo info = event.getRankInfo();
        // The role is "2" for the anchor, "3" for admins and "1" for anyone else.
        String type;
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
            giftPanel.updateUserLevel();
        }
    }

    @Override
    public void showFansMedalList(FansMedalListBean bean) {
        fansMedalList = bean;
        fansMedalLayout.setData(bean);
        if (bean.list != null && !bean.list.isEmpty()) {
            // With medals, an empty current medal shows the not-worn text; without medals, the
            // no-medal text.
            if (TextUtils.isEmpty(bean.currentMedal)) {
                medalBgIcon.setImageResource(R.drawable.bg_live_medal_no_take);
                medalMsgView.setVisibility(View.VISIBLE);
                medalMsgView.setText(getString(R.string.live_fans_medal_no_adorn_control));
            } else {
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
        // Removing the medal of this room's anchor also turns the panel's fans tip off.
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
        if (roomInfo != null) {
            presenter.updateFansMedal(type, roomInfo.moderator.id, medalId);
        }
    }

    @Override
    public void showNoMedalTip() {
        setMedalTipText(getString(R.string.live_fans_medal_no_have_control));
    }

    @Override
    public String getModeratorId() {
        return roomInfo != null ? roomInfo.moderator.id : null;
    }

    @Override
    public void hideKeyboard() {
        keyboardHelper.hidePanelAndKeyboard();
    }

    protected boolean isRoomLoaded = false;

    @Override
    public void showOnBeFans(OnBeFansBean bean) {
        Logger.i(TAG, "成为粉丝的websocket");
        String onBeFansMsg = ResourceUtils.getString(R.string.live_fans_medal_get_msg2);
        SpannableString style = new SpannableString(onBeFansMsg);
        // The spans cover fixed ranges up to 65, so the string must be at least 65 chars or
        // setSpan throws.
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
        giftPanel.loadUserPackage(roomParams.get("rid"));
        giftPanel.loadFansGift();

        // Becoming a fan cancels the pending one-yuan offer.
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
        // Jump type 2 always gets a jump link. Otherwise the anchor's stream or a link to this
        // same room adds plain text.
        if (bean.jumpType == 2) {
            chatFragment.addMessage(chatFragment.addJumpSpan(msg, bean.jumpUrl, bean.jumpType));
        } else if (this instanceof LiveCameraStreamActivity || currentRoomId.equals(bean.jumpUrl)) {
            chatFragment.addMessage(msg);
        } else {
            chatFragment.addMessage(chatFragment.addJumpSpan(msg, bean.jumpUrl, bean.jumpType));
        }

        if ("fansLevelUp".equals(bean.type) && bean.newLevel >= 25) {
            //高等级分播送等级播送（条件！！：大于等于25级）
            OnSendGifBean onSendGiftBean = new OnSendGifBean();
            onSendGiftBean.levelUpType = 1;
            onSendGiftBean.uid = bean.uid;
            onSendGiftBean.level = bean.newLevel;
            onSendGiftBean.nickName = bean.nickname;
            onSendGiftBean.headPic = bean.headPic;
            giftEffectAdapter.addBanner(onSendGiftBean);
            giftEffectAdapter.addGiftEffect(onSendGiftBean);
            sendEmptyMsg(4359);
        }
    }

    public void playPlatformAnimation(OnPlatformAnimationBean bean) {
        platformAnimation.enqueue(bean);
    }

    public void showPKInfo(PKInfoBean bean) {
        activityLayout.updatePkInfo(bean);
    }

    public void handlePKVoice(OnPKVoice bean) {
        // res 0 means the switch failed; a toast shows and the PK view is not told.
        if (bean.res == 0) {
            ResourceUtils.showToast(com.didazb.tv.R.string.anchor_swtich_room_mode_failed);
            return ;
        }
        if (pkView != null) {
            pkView.onPKVoice(bean);
        }
    }

    /**
     * Despite its name, puts msg into the chat input with the cursor at the end and opens the
     * keyboard 100 ms later.
     */
    @Override
    public void showToast(String msg) {
        showLiveChatPanel();
        chatInput.setText(msg);
        if (!TextUtils.isEmpty(msg)) {
            chatInput.setSelection(msg.length());
        }
        mHandler.postDelayed(() -> resetKeyboardState(), 100L);
    }

    private void resetKeyboardState() {
        keyboardHelper.showKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyHolder event) {
        stopWebSocket();
        presenter.unregister();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.GameEventMessage eventMessage) {
        // Only the first matching field is acted on. For example, a message with both reserved and
        // refreshPackage set only triggers the close.
        if (eventMessage.reserved) {
            sendEmptyMsg(4357);
        } else if (eventMessage.refreshPackage) {
            giftPanel.loadUserPackage(roomParams.get("rid"));
        } else if (eventMessage.coin != null) {
            Logger.i(TAG, "refreshCoin : " + eventMessage.coin);
            giftPanel.setBalance(String.valueOf(eventMessage.coin));
        } else if (eventMessage.recharge) {
            showRechargeDialog();
            OperationHelper.build().onEvent("ClickRechargeButtonOfInsufficientBalancePanel", roomInfo.id);
        }
    }

    @Override
    public void finish() {
        // Teardown runs after super.finish(): sockets, boxes, presenter, queued dialogs and
        // effects.
        super.finish();
        stopWebSocket();
        liveBoxLayout.release();
        presenter.unregister();
        LiveFullDialogQueue.INSTANCE.reset();
        resetEffectViews();
    }

    public void setRoomExtraInfo(LiveRoomExtraInfo info) {
        roomExtraInfo = info;
        // A null list becomes an empty list.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectWebSocketFailureEvent event) {
        // Acts only with a network and only for the message socket. The first failure resets the
        // target domain and reconnects; later ones do nothing while the static flag stays false.
        if (!CommonUtils.isNetWorkConnected(this)) {
            return;
        }
        if (event.getEngine() != webSocket) {
            return;
        }

        if (LiveRoomInfoBean.NORMAL_FIRST_PING) {
            LiveRoomInfoBean.NORMAL_FIRST_PING = false;
            if (roomInfo != null) {
                roomInfo.resetTargetDomain();
            }
            String url = buildMessageUrl();
            webSocket.reconnect(url);
        }
    }

    protected Animation enterAnimation;
    protected Animation exitAnimation;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boxToChatEvent(final BoxToChatEvent event) {
        showToast(event.getContent());
    }

    protected boolean canShowGift() {
        // Always false here; subclasses can override it, and the gift and fans parts then follow.
        return false;
    }

    @Override
    public void onMLiveInvite(OnMLiveInvite event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent event) {
        if (null != roomInfo) {
            roomInfo.videoUploadNum--;
        }
    }

    public void onNewPackageGift(OnNewPackageGift onNewPackageGift) {

    }

    public void onNewRank(OnNewRank onNewRank) {

    }

    protected void onFirstFlowerSent(OnSendFirstFlowerBean onSendFirstFlowerBean) {

    }

    @Override
    protected int getLayoutRes() {
        return com.didazb.tv.R.layout.include_live_play_control_layout;
    }

    @Override
    public void onResult(Result result) {

    }

    @Override
    public boolean onVolumeChanged(float volume) {
        return false;
    }

    protected void initVideoChatAnchors() {
        // An existing fragment is reused, so a restored activity does not add a second one.
        anchorsFragment = (VideoChatAnchorsFragment) getSupportFragmentManager().findFragmentById(com.didazb.tv.R.id.flVideoChatAnchors);
        if (anchorsFragment == null) {
            anchorsFragment = VideoChatAnchorsFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), anchorsFragment, com.didazb.tv.R.id.flVideoChatAnchors);
        }
    }

    protected void initVideoChatInfo() {
        VideoChatInfoFragment mVideoChatInfoFragment = (VideoChatInfoFragment) getSupportFragmentManager().findFragmentById(com.didazb.tv.R.id.flVideoChatInfo);
        if (mVideoChatInfoFragment == null) {
            mVideoChatInfoFragment = VideoChatInfoFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), mVideoChatInfoFragment, com.didazb.tv.R.id.flVideoChatInfo);
        }
    }

    protected void applyRoomConfig2(LiveRoomConfig roomConfig) {

    }


    protected void notifyNetworkState() {

    }

    protected abstract void initRoom();

    /** A box's command goes into the chat input, ready to send. */
    @Override
    public void replaceChestCopy(String content) {
        chatInput.setText(content);
        chatInput.setSelection(chatInput.length());
    }

    /** The message socket's flower: the heart shows as for the flower socket's. */
    public void onReceiveFlower() {
        sendEmptyMsg(MSG_FLOWER_ANIM);
    }

    public void onVideoPublish(JSONObject data) {
        onResumeLive();
    }

    public void onMessageCardActive(JSONObject data) {
        setBroadcastCardNum(data.optInt("cardNum", getBroadcastCardNum()));
    }

    /** An activity's barrage goes on the barrage lanes. */
    public void showActivityDanmu(DanmuBase.Danmu danmu) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", danmu.uid).put("nickname", danmu.nickname).put("msg", danmu.msg).put("headPic", danmu.headPic);
        } catch (JSONException e) {
            return;
        }
        addDanmu(new BaseDanmaku(json));
    }

    protected void setFansMode(boolean isFansMode) {

    }

    protected void onRoomClosed() {
    }

    /** The viewer's role in the room: "2" the anchor, "3" an admin, "1" others. */
    protected String getPageTag() {
        return roomInfo == null ? null : String.valueOf(roomInfo.userType);
    }

    protected void onStopLive() {
    }

    protected void onResumeLive() {
    }

    protected void initBroadcastCard() {
    }

    protected void bindExtraListeners() {
    }

    protected void initLiveViews() {
    }

    protected void onLiveReady() {
    }

    protected void onRefreshBalance() {

    }

    public void onShowBanner() {
    }

    public void onHideBanner() {
    }

    /** From the user card: the anchor sets or unsets the user (role, uid) as admin; others open the user's page. */
    protected void onRoomStatus(String status, String message) {
        // The anchor sets admin for the uid unless the role is already "3", which unsets it.
        if ("2".equals(getPageTag())) {
            webSocket.setAdmin(message, !"3".equals(status));
        } else {
            LoginNavigator.openUserInfo(this, message, 0);
        }
    }

    class BarrageReplyHelper implements OnChatItemClickListener {

        @Override
        public void onUserClick(String content, String id, String nickname, String roles) {
            try {
                // 2: 主播, 3: 管理员, 1: 普通用户
                String role = id.equals(roomInfo.moderator.id) ? "2" :
                        adminUids.contains(id) ? "3" : "1";

                if (TextUtils.isEmpty(roles) || !roles.equals("6") && !roles.equals("7")) {
                    roles = role;
                }
                if (TextUtils.isEmpty(content)) {
                    showUserCardDialog(null, roles, id, nickname);
                } else {
                    showUserCardDialog(Html.fromHtml(content).toString(), roles, id, nickname);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUrlClick(String url) {
            showHalfWebDialog(url, 4);
        }

        @Override
        public void onRoomClick(String rid) {
            // Finishes this activity, then opens the room with this room as the last id.
            mActivity.finish();
            if (Utils.isSocialLive(rid)) {
                LoginNavigator.openSocialLive(mActivity, rid, roomParams.get("rid"), 0);
            } else {
                enterRoomWithLastRid(rid, roomParams.get("rid"), null);
            }
        }

        @Override
        public void onOtherUserClick(String uid) {
            OVOOtherActivity.start(mActivity, uid);
        }

        @Override
        public void onQuickReplyClick() {
            com.orhanobut.logger.Logger.d("点击内部", new Object[0]);
            OperationHelper.build().onEvent("Click_QuickReplyButton_InPublicScreen");
            showLiveChatPanel();
            quickSpeakText.performClick();
        }
    }
    /**
     * Needs a login and a loaded room. A second tap closes the gift dialog when the emoji layout
     * is visible; otherwise the dialog opens with a fresh balance.
     */
    public class SendGiftClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!LoginState.getInstance().isLogin) {
                LoginNavigator.toLogin(LiveBaseActivity.this, Constants.REQUEST_CODE_LOGIN);
                return;
            }
            giftTipView.setVisibility(View.GONE);
            pkView.hidePopup();

            MobclickAgent.onEvent(FeizaoApp.appContext, "ClickPresentButton");
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", roomParams.get("rid"));
            if (null == roomInfo) {
                return;
            }
            if (confirmDialog.isShowing() && emojiLayout.getVisibility() == View.VISIBLE) {
                confirmDialog.dismiss();
            } else {
                showGiftDialog();
                bottomMenuLayout.setVisibility(View.INVISIBLE);
                chatButton.setVisibility(View.GONE);
                giftPanel.balance = UserInfoConfig.getInstance().coin;
                giftPanel.balanceText.setText(giftPanel.balance);
                giftPanel.hideToast();
            }
        }
    }
    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (broadcastCardIcon.isSelected()) {
                    broadcastCardIcon.setSelected(false);
                }
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            if ("0".equals(barrageInput.getBarrageType())) {
                if (isChecked) {
                    if (null != roomExtraInfo && roomExtraInfo.hasBarrage) {
                        chatInput.setHint(roomExtraInfo.barrageTxt);
                    } else {
                        chatInput.setHint(com.lormedex.feizao.R.string.live_input_danmu_tip);
                    }
                } else {
                    chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint);
                }
            }
        }
    }
    /**
     * Sends the chat input. The barrage type is "0", or a uid for replies.
     */
    private class ChatSendListener implements View.OnClickListener {

        private static final String FIELD_TYPE_NORMAL = "0";

        private String barrageType = FIELD_TYPE_NORMAL;

        private void setBarrageType(String type) {
            barrageType = type;
        }

        private String getBarrageType() {
            return barrageType;
        }

        @Override
        public void onClick(View v) {
            sendChat(chatInput.getText().toString(), true, getBarrageType());
        }

        public void sendChat(String msg, boolean clearInput, String barrageType) {
            if (!LoginState.getInstance().isLogin) {
                Utils.requestLoginOrRegister(mActivity, "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
                return;
            }
            if (isNetworkUnavailable()) {
                return;
            }
            // Phone binding is required only for plain chat; barrage and broadcast skip this
            // check.
            if (AppConfig.getInstance().bindMobile && UserInfoConfig.getInstance().recordMobile == false && barrageToggle.isChecked() == false && broadcastCardIcon.isSelected() == false) {
                new AlertDialogBuilder(mActivity)
                        .setGravity(Gravity.CENTER)
                        .setMessage(com.lormedex.feizao.R.string.need_bind_phone)
                        .setCancelable(false)
                        .setNegativeText(com.didazb.tv.R.string.bind_dialog_cancel)
                        .setPositiveText(com.lormedex.feizao.R.string.bind_dialog_go)
                        .setOnPositiveClickListener(view -> onBindClick(view))
                        .build()
                        .show();
                return;
            }
            // Barrage mode uses the extra barrage when the room has one. Broadcast mode asks for
            // confirmation first. Plain chat goes as a normal message.
            if (barrageToggle.isChecked()) {
                if (null != roomExtraInfo && roomExtraInfo.hasBarrage) {
                    webSocket.sendExtraBarrage(barrageType, msg);
                } else {
                    webSocket.sendBarrage(barrageType, msg);
                }
                if (null != roomInfo) {
                    OperationHelper.build().onEvent("SendBulletMessageInBroadcastRoom", roomInfo.id);

                }
            } else if (broadcastCardIcon.isSelected()) {
                if (!TextUtils.isEmpty(msg)) {
                    boxOpened = getBroadcastCardNum() > 0;
                    showBroadcastConfirm(msg);
                }
            } else {
                if (null != roomInfo && null != roomInfo.id) {
                    OperationHelper.build().onEvent("SendMessageInBroadcastRoom", roomInfo.id);
                }
                webSocket.sendChatMessage(barrageType, msg, false);
            }
            if (clearInput) {
                chatInput.setText("");
            }
        }

        private void onBindClick(View view) {
            LoginNavigator.openBindPhone(mActivity, 4098, false);
        }

    }
    /**
     * Defers while a half web, game content, share or recharge dialog shows, and sets the retry
     * flag. Otherwise it closes the game list and gift dialog and opens the offer for anchorId.
     */
    private class OneYuanFansTask implements Runnable {
        @Override
        public void run() {
            if (null != halfWebDialog && halfWebDialog.isShowingDialog()) {
                isOneYuanTaskEnabled = true;
                return;
            }
            if (null != gameContentDialog && gameContentDialog.isShowingDialog()) {
                isOneYuanTaskEnabled = true;
                return;
            }
            if (null != socialShareDialog && socialShareDialog.isShowingDialog()) {
                isOneYuanTaskEnabled = true;
                return;
            }
            isOneYuanTaskEnabled = false;
            if (null != gameListDialog && gameListDialog.isShowingDialog()) {
                gameListDialog.dismissAllowingStateLoss();
            }
            if (null != confirmDialog && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            if (fansWebDialog != null) {
                if (fansWebDialog.isShowingDialog()) {
                    isOneYuanTaskEnabled = true;
                    return;
                }
            }
            showFullWebDialog(WebConstants.getFullWebMDomain(WebConstants.ONE_YUAN_FANS) + anchorId);
        }
    }
    /**
     * Bridges page calls from a web dialog to the room: closing, coin changes, package refresh and
     * recharge results.
     */
    private class JsBridgeCallback extends JsBridgeListener {

        private DialogFragment dialogFragment;


        public JsBridgeCallback(DialogFragment dialogFragment) {
            super();
            this.dialogFragment = dialogFragment;
        }

        @Override
        public void dismissDialog() {
            dialogFragment.dismiss();
        }

        @Override
        public void onCoinChanged(int delta) {
            Logger.i(TAG, "onCoinChanged : " + delta);
            giftPanel.reduceBalance(delta);
        }

        @Override
        public void onBackpackRefresh(int state) {
            Logger.i(TAG, "直播间准备刷新背包了");
            giftPanel.loadUserPackage(roomParams.get("rid"));
        }

        @Override
        public void refreshCoin(@NonNull String balance) {
            Logger.i(TAG, "refreshCoin : " + balance);
            giftPanel.setBalance(balance);
        }

        @Override
        public void onRechargeResult(boolean isSuc, String url, String from) {
            if (null != gameListDialog) {
                gameListDialog.dismissAllowingStateLoss();
            }
            // The gift dialog closes unless the URL is a rule page or the half recharge page.
            if (null != confirmDialog && confirmDialog.isShowing() && (!(url.contains(WebConstants.BLIND_BOX_RULE) || url.contains(WebConstants.AR_GIFT_RULE) || url.contains(WebConstants.RECHARGE_WEB_URL_HALF)))) {
                confirmDialog.dismiss();
            }
            keyboardHelper.hidePanelAndKeyboard();
            // A recharge page result not from the recharge entry reloads the half web dialog.
            if (url.contains("rechargeApp") && !url.contains("UseApplePay") && !from.equals("充值")) {
                halfWebDialog.reload();
            }
        }

        @Override
        public void onStateChanged(int action) {
            // 2 refreshes the package and welfare and hides the welfare entry. 8 refreshes coins
            // and flags a refresh when recharge closes.
            if (action == 2) {
                onBackpackRefresh(-1);
                welfareLayout.updateState(action);
                avatarView.setVisibility(View.GONE);
            } else if (action == 8) {
                refreshUserCoins();
                isRechargeReturnPending = true;
            }
        }
    }

    private class BarrageToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggles broadcast mode. Turning it on turns barrage off, clears any reply and shows
            // the card or price hint.
            boolean isSwitchCheck = broadcastCardIcon.isSelected();
            if (isSwitchCheck) {
                chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                barrageInput.setBarrageType("0");
                clearMsgIcon.setVisibility(View.GONE);
                if (getBroadcastCardNum() <= 0) {
                    chatInput.setHint(getString(com.lormedex.feizao.R.string.chat_tips_without_broadcast_card, boxCount));
                } else {
                    chatInput.setHint(com.lormedex.feizao.R.string.chat_tips_with_broadcast_card);
                }
            }
            broadcastCardIcon.setSelected(!isSwitchCheck);
        }
    }

}
