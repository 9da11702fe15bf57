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
import com.lormedex.feizao.danmu.DanmuBase.DanmakuSender;
import com.lormedex.feizao.emoji.EmojiPanel;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.live.LiveFragmentRouter;
import com.lormedex.feizao.live.api.LiveRepository;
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
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.GTValidateRequest;
import com.gj.effect.GJEffectView;
import com.opensource.svgaplayer.SVGAImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.z;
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
import org.json.JSONObject;

import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.keyboard.KeyboardObserver;
import tv.guojiang.core.keyboard.PanelRootLayout;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.ConvertUtils;
import tv.guojiang.core.util.ToastUtils;

/**
 * Shared base for live room screens. It owns the room sockets, message queues, panels and dialogs,
 * and implements the socket, fans medal, camera preview and route callbacks that subclasses rely
 * on.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, FansMedalView, CameraPreviewRelativeView.OnCameraPreviewListener, LiveFansMedalLayout.OnFansMedalListener, LiveWebSocketListener, ServiceRouteListener {

    protected static final int GIFT_EFFECT_TYPE = 0x3001;

    protected static final int PK_MESSAGE_TYPE = 0x5001;

    public static final String TAG = "LiveBaseActivity";

    protected static final String LIVE_TYPE_CODE = "17";

    /**
     * Static, so one value is shared by every instance of this activity. MODE_NORMAL and MODE_PK
     * are not final either.
     */
    protected static int VIEW_MODE;

    protected static int MODE_NORMAL = 1;

    protected static int MODE_PK = 2;

    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";

    /**
     * Message "what" codes passed through the activity's message dispatch. They must stay distinct
     * from each other and from the public codes below.
     */
    private static final int MSG_CHAT_MESSAGE = 0x202;

    private static final int MSG_GIFT_MESSAGE = 0x203;

    private static final int MSG_ONLINE_COUNT = 0x1104;

    private static final int MSG_BOX_UPDATE = 0x1106;

    private static final int MSG_FLOWER_SENT = 0x1107;

    private static final int MSG_FLOWER_ANIM = 0x1108;

    private static final int MSG_FLOWER_REFRESH = 0x1109;

    private static final int MSG_GUARD_UPDATE = 0x1110;

    private static final int MSG_MEDAL_UPDATE = 0x1111;

    private static final int MSG_LUCKY_UPDATE = 0x1112;

    private static final int MSG_NOTICE_UPDATE = 0x1113;

    private static final int MSG_ROOM_STATUS = 0x1114;

    private static final int MSG_PK_START = 0x1120;

    private static final int MSG_PK_END = 0x1121;

    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";

    private static final int STATE_IDLE = 0x01;
    private static final int STATE_BUSY = 0x02;

    private static final int MAX_RECONNECT = 5;

    /**
     * 528 is 0x210, which is separate from the 0x02xx request and message codes used below.
     */
    protected static final int MSG_SHARE_DONE = 528;

    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";

    public static final String EXTRA_LAST_SOCIAL_TYPE = "EXTRA_LAST_SOCAIL_TYPE";

    public static final int REQUEST_CODE_SHARE = 0x0201;

    public static final int MSG_LOGOUT = 0x0205;

    public static final String EXTRA_ROOM_INFO = "room_info";

    public static final int REQUEST_SHARE = 0x2011;

    /**
     * 0x1105 sits inside the private 0x1104..0x1114 range, so any new private code must skip it.
     */
    public static final int MSG_GIFT_RANK = 0x1105;

    public static final int MSG_RECORD_START = 0x1213;

    public static final int MSG_RECORD_STOP = 0x1214;

    public static final int MSG_RECORD_SAVE = 0x1215;

    protected static final int MODE_PLAYING = 0x01;

    protected static final int MODE_PAUSED = 0x02;

    protected static final int MODE_STOPPED = 0x03;

    protected LiveSocketClient webSocket;

    protected LiveSocketClient flowerSocket;

    protected Map<String,String> roomParams;

    protected LiveRoomInfoBean roomInfo;

    protected AlertDialog alertDialog;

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
    protected LinearLayout bottomBar;
    protected LinearLayout playingActivityLeftLayout;
    protected ToggleButton barrageToggle;
    protected LiveMessagePresenter presenter;
    protected String anchorId;
    protected LivePKView pkView;
    protected ImageView broadcastHintImage;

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
    protected Button chatToggleButton;
    protected RelativeLayout bottomLayout;
    protected FrameLayout userEntryLayout;
    protected BarrageReplyHelper barrageReplyHelper;
    protected UserInfoRequest userApi;
    protected LiveRepository hotRankApi;
    protected ImageView avatarView;
    protected FloatingTipView floatingTipView;
    protected TextView countdownText;

    private long lastFlowerTime;
    private UserInfoDialog loadingDialog;
    private ManageDialog giftBanner;
    private FragmentManager fragmentManager;
    private SVGAImageView giftLuckySvga;
    private SVGAImageView levelUpSvga;
    private SVGAImageView platformEffectSvga;
    private SVGAImageView goldMaterialSvga;
    private LinearLayout danmuLayout;
    private DanmakuChannel danmakuChannelA;
    private DanmakuChannel danmakuChannelB;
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
    private Button closeButton;
    private Timer heartbeatTimer;
    private ConnectionChangeReceiver connectionReceiver;
    private ViewGroup anchorInfoContainer;
    private GJEffectView effectViewA;
    private RelativeLayout effectLayout;
    private GJEffectView effectViewB;
    private ImageView avatarFrame;
    private TextView giftGifUserName;
    private TextView giftGifGiftName;
    private LinearLayout batterEffectLayout;
    private List<GiftEffectViewData> giftEffectDataList;
    /**
     * 4353, 4354 and 4355 are 0x1101, 0x1102 and 0x1103. They sit directly below MSG_ONLINE_COUNT
     * (0x1104), so a new code in that range must avoid them.
     */
    private final int msgCodeA = 4353;
    private final int msgCodeB = 4354;
    private final int msgCodeC = 4355;
    private RelativeLayout bonusTimesLayout;
    private RelativeLayout comboLayout;
    private ImageView luckyIcon;
    private TextView comboNumText;
    private TextView comboCoinText;
    private LuckyProgressView luckyProgress;
    private io.reactivex.a.c_2 comboTimerDisposable;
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
    private CornerImageView anchorHeadImage;
    private ImageView anchorPhotoVIcon;
    private View anchorInfoLayout1;
    private TextView beautyIdText;
    private TextView beautyIdTextAlt;
    private int onlineCount;
    private long earnCoin;
    private TextView earnCoinText;
    private RelativeLayout noticeLayout;
    private ImageView chatBadge;
    private View shadowView;
    private Button conversationButton;
    private TextView conversationUnreadView;
    private ImageView closeIcon;
    private LinearLayout bottomBar2;
    private View divider;
    private TypeTextView levelUpHeaderText;
    private TypeTextView levelUpNameText;
    private TypeTextView levelUpLevelText;
    private RelativeLayout levelUpLayout;
    private ImageView levelUpBgIcon;
    private ImageView anchorLevelIcon;
    private ImageView anchorLevelAnimIcon;
    private Animation starRotateAnimation;
    private Animation levelUpAnimation;
    private ShareEntity shareEntity;
    private String shareUrl;
    private AlertDialog confirmDialog;
    private RelativeLayout dialogLayout;
    private ImageView dialogIcon;
    private Dialog progressDialog;
    private FansMedalListBean fansMedalList;
    private LiveBoxLayout liveBoxLayout;
    private ImageView barrageSwitchIcon;
    private TextView boxText;
    private LinearLayout boxContainer;
    private int boxCount;
    private boolean boxOpened;
    private TextView bonusTimesTimeView;
    private RelativeLayout anchorLayout;
    private ImageView bonusTimesImage;
    private ImageView bonusLightImage;
    private boolean bonusVisible;
    private boolean bonusAnimPlaying;
    private AnimationSet bonusInAnimation;
    private AnimationSet bonusLoopAnimation;
    private boolean bonusAnimating;
    private int heartbeatInterval;
    private final int maxRetry = 3500;
    private View bannerView;
    private ImageView bannerIconA;
    private ImageView bannerIconB;
    private TypeTextView entryText;
    private TextView guardEntryText;
    private Animation entryInAnimation;
    private Animation entryTextAnimation;
    private Animation entryEffectAnimation;
    private BlockingQueue<Map<String, String>> mountQueue;
    private ArrayMap<String, Long> lastSendTimes;
    private GJEffectView effectView;
    private int pendingCount;
    private BlockingQueue<JSONObject> jsonQueue;
    private long countdownMillis;
    private Timer countdownTimer;
    private BlockingQueue<Integer> flowerQueue;
    private BlockingQueue<GoldMaterial> giftQueue;
    private List<OnSendMsgBean> pendingMessages;
    private int pendingIndex;
    protected ArrayList<SparseArray<String>> sparseList;
    protected boolean fullScreenFlag;
    private String lastPkAnchorId;
    private String lastPkRoomId;
    private boolean giftsLoaded;

    public static class EmptyHolder {}

    public int currentPage;

    protected boolean isAutoPlay;

    protected boolean floatScreenWin;

    protected boolean isActive;

    LiveSocketCallback liveSocketListener;

    EmojiPanel.OnEmojiListener emojiListener;

    private boolean isRechargeReturnPending;

    private View.OnTouchListener touchListener;

    private int reconnectCount;

    private TextView giftTipText;

    private RecyclerView quickSpeakList;

    private QuickReplyView guardPanel;

    protected boolean isLoading = false;

    private Button bonusButton;

    private boolean bonusButtonVisible;

    private KeyboardObserver keyboardHelper;

    private KeyboardHelper keyboardHelper2;

    private PlatformAnimation platformAnimation;

    private HeadSVGAUtil headSvgaUtil;

    private final String giftSuccessText = "赠送成功";

    private GraffitiAnimation graffitiAnimation;

    private View floatView;

    protected int mIsNeedFocus;

    private LiveHalfWebViewDialog halfWebDialog;

    private LiveHalfWebViewDialog fansWebDialog;

    private PopupWindow popupWindow;

    private boolean isOneYuanTaskEnabled;

    private OneYuanFansTask oneYuanFansTask;

    private PanelRootLayout panelRoot;

    private GameListDialog gameListDialog;

    private LiveWelfareLayout welfareLayout;

    private GameContentDialog gameContentDialog;

    private SocialShareDialog socialShareDialog;

    private boolean guardTipShown;

    private boolean isMiniAppOpen;

    private LiveMiniAppBean miniAppBean;

    LiveFullWebViewDialog fullDialog;

    private List<LiveGiftNum> giftNumList;

    private CornerImageView cornerImage;

    private TextView cornerText;

    private SVGAImageView avatarBoxSvga;

    private LiveRoomExtraInfo roomExtraInfo;

    private String currentRoomId;

    /**
     * Volatile because it is read and written from more than one thread.
     */
    volatile boolean fullDialogOpening;

    private boolean isClosing;
    // set once the flower socket reports its connect status; stops automatic reconnects
    private boolean flowerSocketDisabled;

    protected boolean isInitialized;

    private boolean isGuardOpen;

    private boolean isFlowerOpen;

    private boolean isGiftOpen;

    private int mode;

    private ChatSendListener barrageInput;

    protected List<String> adminUids;

    protected int layoutMode;

    protected ConcurrentLinkedQueue<JSONObject> jsonMessageQueue;

    private boolean isKeyboardShown;

    protected LiveFragmentRouter giftEffectAdapter;

    protected List<RelativeLayout> layoutList;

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
        // A non-blocking, thread-safe queue, so producers on socket threads can add without
        // locking.
        jsonMessageQueue = new ConcurrentLinkedQueue<>();
        isKeyboardShown = false;
        giftEffectAdapter = new LiveFragmentRouter();
        layoutList = new ArrayList<>();
        giftEffectDataList = new ArrayList<>();
        // 5 * 1000 gives 5000 ms.
        countdownMillis = 5 * 1000;
        countdownTimer = null;
        // The LinkedBlockingQueues are unbounded, so offers never block or fail for capacity. Each
        // queue grows until it is drained.
        bonusTimesQueue = new LinkedBlockingQueue<>();
        flowerQueue = new LinkedBlockingQueue<>();
        giftQueue = new LinkedBlockingQueue<>();
        bonusAnimating = false;
        // Also 5000 ms.
        heartbeatInterval = 5 * 1000;
        mountQueue = new LinkedBlockingQueue<>();
        pendingCount = 0;
        jsonQueue = new LinkedBlockingQueue<>();
        sparseList = new ArrayList<>();
        fullScreenFlag = false;
        // Starts as empty strings, never null, so calling equals on it is safe.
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
                // Only ACTION_UP stops the ripple. Returning false leaves the event unconsumed, so
                // the view's own touch and click handling still runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    bonusRipple.stopRippleAnimation();
                }
                return false;
            }
        };
        reconnectCount = 0;
        // Callbacks for the flower socket. They turn socket events into toasts, validation
        // requests, chat lines and handler messages.
        liveSocketListener = new LiveSocketCallback() {

            @Override
            public void onSocketOpen() {
                Logger.info(TAG, "flower websocket onOpen");
            }

            @Override
            public void onMessage(String code, String messageText, String method, String resId) {
                // This branch does not return, so a "-300" message starts validation and also
                // shows its messageText as a toast. The activity is wrapped in a WeakReference, so
                // the reference handed over does not by itself keep the activity reachable.
                if ("-300".equals(code)) {//极验点击验证
                    GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
                }
                // Any onConnectStatus message disables reconnects, whatever its code. Only code
                // "100" returns quietly; every other status code falls through and its messageText
                // is shown as a toast.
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
                // Automatic reconnect needs all three: close code other than 1005, a reachable
                // network, and no connect status yet reported. The flag starts false and nothing
                // here clears it, so after the first onConnectStatus the flower socket is never
                // reconnected for the rest of this activity.
                if (code != 1005 && !isNetworkUnavailable() && !flowerSocketDisabled) {
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info(TAG, "BaseWebSocketEngine flower websocket onClose ------ ");
                            // Runs 2000 ms after the close and reads the flowerSocket field at
                            // that moment. The URL is rebuilt on every attempt rather than reused.
                            flowerSocket.connect(buildFlowerUrl());
                        }
                    }, 2000L);
                }
            }

            @Override
            public void onSendFlower() {
                Logger.info(TAG, "flower websocket onSendFlower");
                Message message = Message.obtain();
                // The flower animation is not run on the socket callback. It is queued as a
                // message and handled through dispatchMessage under MSG_FLOWER_ANIM.
                message.what = MSG_FLOWER_ANIM;
                dispatchMessage(message);
            }

            @Override
            public void onFirstFlowerSent(OnSendFirstFlowerBean integer) {
                z.c(new Callable<Integer>(){

                    @Override
                    public Integer call() throws Exception {
                        // The incoming bean is changed in place. When canShowGift() is false,
                        // isNew is cleared before the chat line is built and before the same bean
                        // goes to handleFirstFlower, so both see the cleared value.
                        boolean show = canShowGift();
                        if (!show) {
                            integer.isNew = false;
                        }

                        // The line is built from the bean's own fields plus the fixed text " 送了心".
                        // Medals are converted through ConvertUtils before they are passed in.
                        SpannableStringBuilder builder = chatFragment.createChatSpan(integer.isNew, integer.uid, integer.nickname,
                                integer.type, integer.level, null, " 送了心", ConvertUtils.getInstance().convert(integer.medals), null, integer.guardType, null);
                        chatFragment.addMessage(builder);
                        LiveBaseActivity.this.handleFirstFlower(integer);
                        // The returned 0 only completes the Callable. The real work is the chat
                        // line and the handleFirstFlower call above.
                        return 0;
                    }
                }).c(AndroidSchedulers.mainThread())
                .a(new SimpleObserver());
            }
        };
        // Links the emoji panel to chatInput, keeping bracketed emoji codes whole when they are
        // deleted.
        emojiListener = new EmojiPanel.OnEmojiListener() {
            @Override
            public void onEmojiSelected(SpannableString emojiName) {
                if (emojiName != null) {
                    // A null emoji is ignored. Otherwise the emoji text is inserted at the cursor,
                    // not appended at the end.
                    chatInput.getText().insert(chatInput.getSelectionStart(), emojiName);
                }
            }

            @Override
            public void onEmojiDelete() {
                int selectionStart = chatInput.getSelectionStart();
                String text = chatInput.getText().toString();
                // Deletes nothing when the cursor is at 0. The guard also covers a selection start
                // of -1, which EditText reports when there is no cursor.
                if (selectionStart > 0) {
                    // 判断前一个字符是否为“]”，再进行删除
                    if ("]".equals(text.substring(selectionStart - 1, selectionStart))) {
                        int start = text.lastIndexOf("[", selectionStart - 1);
                        int end = selectionStart;
                        // With no "[" before the "]", start is -1 and the code falls back to
                        // deleting the single character before the cursor.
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
        // Cleared before super.onCreate, so it reads false for the whole of the base class's
        // creation.
        isCreated = false;
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this live window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From here on this instance receives EventBus events on the default bus.
        EventBus.getDefault().register(this);
    }

    /**
     * Cleans up the share dialog once it closes, then hands off to the one-yuan fans task.
     */
    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener{
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Failures while removing the share fragment or releasing the dialog are only printed.
            // This keeps the dismiss from throwing, so the one-yuan task below is still posted.
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    // The fragment is looked up by the tag "SocialShareDialog". It must be added
                    // under the same tag for this lookup to find it.
                    getSupportFragmentManager().beginTransaction()
                            .remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }
                if (socialShareDialog != null) {
                    socialShareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new OneYuanFansTask is posted on every dismiss, but only when the feature flag is
            // on and mainHandler exists.
            if (isOneYuanTaskEnabled && mainHandler != null) {
                mainHandler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * Closes the input panel whenever the chat list is touched.
     */
    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Any touch on the chat list closes the input panel and keyboard. Returning false lets
            // the chat list still scroll and handle the touch.
            keyboardHelper2.hidePanelAndKeyboard();
            return false;
        }
    }

}
