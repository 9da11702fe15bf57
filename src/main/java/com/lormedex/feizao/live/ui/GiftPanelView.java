/*
 * Drives the live-room gift panel: it inflates one layout, splits each gift category into paged
 * grids with their own ViewPager and indicator, tracks which gift is selected and how many, and
 * sends the choice through the room's socket client. The selection state (selectedGift,
 * selectedView, giftNum) is shared by the grid item callbacks, the category tabs and the send
 * path. Every count change goes through numSubject, so the badge on the selected item and the
 * count button update together. Graffiti mode swaps the tab bar for a drawing view, and a guide
 * step saved in preferences advances a five-step tutorial. setListener has to run before
 * applyRoomGifts, bindPackage or a tab switch, because those paths call the listener without a
 * null check.
 */
package com.lormedex.feizao.live.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.didazb.tv.R;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.adapters.GiftsNumAdapter;
import com.lormedex.feizao.adapters.IconPageAdapter;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.fansmedal.service.FansMedalService;
import com.lormedex.feizao.fansmedal.model.LiveFansGift;
import com.lormedex.feizao.live.activities.LiveBaseActivity;
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.model.GraffitiPosition;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LivePackage;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.ui.adapter.GiftsGridAdapter;
import com.lormedex.feizao.text.html.HtmlParser;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.GiftNumInputDialog;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.LogUtils;
import com.gj.basemodule.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.IconPageIndicator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import tv.guojiang.core.log.Logger;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.util.NetworkUtils;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 礼物面板：展示普通、PK、背包、守护、涂鸦、粉丝礼物，处理礼物的选择与赠送
 */

public class GiftPanelView extends RelativeLayout implements View.OnClickListener, GiftsNumAdapter.IGiftNumItemListener, GiftsGridAdapter.GiftItemListener {

    private static final String TAG = GiftPanelView.class.getSimpleName();
    public static final int MAX_COUNT = 100;
    /**
     * Gift type for blind boxes. Such gifts skip the count popup and the repeat-tap count change,
     * and they show the hint bar with the blind-box texts.
     */
    public static final int TYPE_BLIND_BOX = 22;
    /**
     * Preference key that stores the graffiti guide step as a string. init reads it and
     * showGuideStep rewrites it on every call.
     */
    private static final String GUIDE_GRAFFITI_STEP_KEY = "guide_graffiti_step";
    /**
     * Last tutorial step. Once it is reached, tapping the first tip only hides it instead of
     * calling showGuideStep.
     */
    private static final int MAX_GUIDE_STEP = 5;

    /**
     * Gift type that shows the hint bar like a blind box, but with its own title, an explain icon
     * on the right and its own hint text.
     */
    public static final int TYPE_AR_GIFT = 31;

    /**
     * Values for switchType, one per category tab. SWITCH_PK is 0, and setItemSelected tests for
     * the literal 0, so items on the PK tab never get a count badge.
     */
    private static final int SWITCH_PK = 0;
    private static final int SWITCH_GENERAL = 1;
    private static final int SWITCH_GUARD = 2;
    private static final int SWITCH_GUARD2 = 3;
    private static final int SWITCH_GRAFFITI = 4;
    private static final int SWITCH_FANS = 5;

    /**
     * Clicking this layout only forwards to listener.onSendGiftsClick through BagClickListener.
     */
    protected RelativeLayout sendGiftsLayout;
    private RelativeLayout sendLayout;
    protected LiveSocketClient websocketClient;
    public TextView balanceText;
    private LinearLayout balanceLayout, blindBoxLayout;
    /**
     * Gift whose grid item is currently checked, or null. sendSelectedGift copies its fields, and
     * the count popup and the input dialog read its id and name.
     */
    public LiveGift selectedGift;
    public ImageView guardUnreadImage;
    /**
     * Balance held as a decimal string. reduceBalance parses it with Long.parseLong, so it has to
     * stay numeric.
     */
    public String balance = "0", lastBalance = "0";
    /** The balance under which the room offers a recharge. */
    public String lowCoin;
    private LinearLayout generalGiftsLayout, guardGiftsLayout, guard2GiftsLayout, graffitiGiftsLayout, fansGiftLayout, fansTipLayout;
    private LinearLayout pkGiftsLayout;
    private TextView fansMsgText;
    private Button fansGotoButton;
    private TextView bonusToastText;
    private View guardSwitchView, guard2SwitchView, graffitiSwitchView, fansSwitchView, pkSwitchView, generalSwitchView;
    private RelativeLayout pkSwitch, generalSwitch, guardSwitch, guard2Switch, graffitiSwitch, fansSwitch;
    private Button guardTipButton, sendButton, giftNumSelectBtn;
    private ImageButton shopBagButton;
    private TextView giftCountText;
    private LinearLayout switchLayout;
    private TextView hintTitleText, hintText, userLevelText;
    private TextView graffitiText;
    private RelativeLayout topLayout;
    private ImageView downButton, deleteButton;
    private TextView guideTip1, guideTip5, drawTip;
    private ViewPager pkPager, bottomPager, guardPager, guardPager2, graffitiPager, fansPager;
    private IconPageIndicator pkIndicator, generalIndicator, guardIndicator, guard2Indicator, graffitiIndicator, fansIndicator;
    private GraffitiDrawView graffitiView;
    private LinearLayout guardTipLayout;

    /**
     * Grid pages of the bag tab. bindPackage builds them and updatePackageGiftData refills them in
     * place. The list is null until a package has been bound.
     */
    private List<GridView> guardPages;
    /**
     * 保存的选中的View,选择不同分类时清空
     */
    private View selectedView;
    /**
     * Created once in init. setVisibility checks it, so that hiding the panel first closes this
     * dialog if it is open.
     */
    private DayFansGiftDialog fansGiftDialog;

    public LiveRoomInfoBean roomInfo;
    public LivePackage packageBean;
    /**
     * 当前礼物分类：PK、普通、背包、守护、涂鸦、粉丝
     */
    private int switchType = SWITCH_GENERAL;
    /**
     * 1: 每页8个，4列；其他: 每页7个，7列
     */
    protected int layoutType = 1;
    /**
     * Slot and page of the cheapest type-2 gift in the general list, counted at eight per page.
     * They are set whenever the general pager is bound and such a gift exists, and stay -1 until
     * then.
     */
    protected int detailPosition = -1;
    protected int pagePosition = -1;

    /**
     * True while the drawing view is shown. In this mode the page size drops to 4, giftNum follows
     * the number of drawn points, the page-change listener keeps the selection, and sendGift takes
     * the graffiti branch.
     */
    private boolean isGraffitiMode = false;

    private Activity activity;
    private LiveRepository liveRepository;
    private FansMedalService fansMedalService;
    /**
     * Timer that hides the gift description after five seconds. It is disposed when another item
     * is tapped or when hideToast runs.
     */
    private Disposable toastDisposable;
    private GiftPanelListener listener;

    private LiveFansGift dayFansGift;
    private GiftNumInputDialog giftNumDialog;
    private LiveGiftNumPopWindow numPopWindow;
    private List<LiveGiftNum> extraGiftNums;
    /**
     * Kept so that setGraffitiMode can rebind these gifts with the page size of the new mode, and
     * so that scrollToGift can find a gift's index.
     */
    private List<LiveGift> graffitiGifts;

    /**
     * 礼物数量输入subject
     */
    private PublishSubject<Integer> numSubject;
    /**
     * Subscription created in init. It applies every value pushed into numSubject to setGiftNum on
     * the main thread.
     */
    public Disposable numDisposable;
    /**
     * 选中的礼物数量
     */
    private int giftNum = 1;

    /**
     * Graffiti tutorial step from 0 to 5. Step 0 means the tutorial has never been shown, and init
     * turns it into 1. Only showGuideStep advances it after that.
     */
    private int guideStep = 0;

    /**
     * Callback from the count list. The entry tagged as "other" opens the free-input dialog; any
     * other entry pushes its number through numSubject, so the badge and the count button change
     * together.
     */
    @Override
    public void onGiftNum(LiveGiftNum giftNum) {
        if (GiftsNumAdapter.GIFT_NUM_OTHER.equals(giftNum.tag)) {
            showGiftNumDialog();
        } else {
            numSubject.onNext(giftNum.num);
        }
    }

    /**
     * Hooks into the hosting screen. refreshGuardPager, requestFansGift, showDayFansGift and the
     * send path call these methods directly, so an instance must be set before those paths run.
     */
    public interface GiftPanelListener {
        void onSendGiftsClick();

        void onHintClick(int type);

        void setFansGiftVisible(boolean show);

        void onRefreshGuard();

        int getFansMedalLeft();

        boolean hasFansMedal();

        void onGraffitiSent();
    }

    public GiftPanelView(Context context) {
        super(context);
        init(context);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Casts the context to Activity, so the view has to be created with an Activity context. Later
     * code also casts it to BaseFragmentActivity for lifecycle-bound requests and to
     * LiveBaseActivity for dialogs.
     */
    public void init(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(activity).inflate(R.layout.view_live_gift, this, true);
        // Focus lets onKeyDown receive the back key, which then leaves graffiti mode instead of
        // going to the host.
        setFocusable(true);
        setFocusableInTouchMode(true);

        bonusToastText = findViewById(com.lormedex.feizao.R.id.bonus_toast_content);
        pkGiftsLayout = findViewById(R.id.playing_gifts_pk);
        generalGiftsLayout = findViewById(R.id.playing_gifts_general);
        guardGiftsLayout = findViewById(R.id.playing_gifts_guard);
        guard2GiftsLayout = findViewById(R.id.playing_gifts_guard_2);
        graffitiGiftsLayout = findViewById(R.id.playing_gifts_graffiti);
        fansGiftLayout = findViewById(R.id.ly_fans_gift);
        fansTipLayout = findViewById(R.id.ly_fans_gift_tip);
        fansMsgText = findViewById(R.id.tv_my_fans_msg);

        pkSwitch = findViewById(R.id.gift_switch_pk);
        generalSwitch = findViewById(R.id.gift_switch_general);
        guardSwitch = findViewById(R.id.gift_switch_guard);
        guardSwitchView = findViewById(R.id.gift_switch_guard_view);
        pkSwitchView = findViewById(R.id.gift_switch_pk_view);
        generalSwitchView = findViewById(R.id.gift_switch_general_view);

        guard2Switch = findViewById(R.id.gift_switch_guard2);
        guard2SwitchView = findViewById(R.id.gift_switch_guard2_view);
        graffitiSwitch = findViewById(R.id.gift_switch_graffiti);
        graffitiSwitchView = findViewById(R.id.gift_switch_graffiti_view);
        guardTipButton = findViewById(R.id.playing_gifts_guard_tip_btn);
        fansGotoButton = findViewById(R.id.btn_gift_fans_goto);
        guardTipLayout = findViewById(com.lormedex.feizao.R.id.playing_gifts_guard_tip);
        fansSwitchView = findViewById(R.id.gift_switch_fans_view);
        fansSwitch = findViewById(R.id.gift_switch_fans);
        guardUnreadImage = findViewById(R.id.gift_switch_guard_unread);

        pkPager = findViewById(R.id.playing_gifts_pk_pager);
        bottomPager = findViewById(R.id.playing_gifts_bottom_pager);
        guardPager = findViewById(R.id.playing_gifts_guard_pager);
        guardPager2 = findViewById(R.id.playing_gifts_guard_pager_2);
        graffitiPager = findViewById(R.id.playing_gifts_graffiti_pager);
        fansPager = findViewById(R.id.vp_fans_gift);

        pkIndicator = findViewById(R.id.indicator_pk);
        generalIndicator = findViewById(R.id.indicator);
        guardIndicator = findViewById(R.id.indicator_guard);
        guard2Indicator = findViewById(R.id.indicator_guard_2);
        graffitiIndicator = findViewById(R.id.indicator_graffiti);
        fansIndicator = findViewById(R.id.indicator_fans);

        balanceText = findViewById(R.id.user_balance);
        balanceLayout = findViewById(R.id.ll_user_balance);
        giftNumSelectBtn = findViewById(R.id.gift_num_cur_select);
        shopBagButton = findViewById(R.id.live_gift_ibtn_shop_bag);
        sendGiftsLayout = findViewById(R.id.SendGifts);
        sendLayout = findViewById(R.id.sendlayout);
        sendButton = findViewById(R.id.playing_gifts_bottom_btn_send);
        userLevelText = findViewById(com.lormedex.feizao.R.id.tv_user_level);
        blindBoxLayout = findViewById(R.id.ll_blind_box);
        switchLayout = findViewById(R.id.gift_switch_layout);
        hintTitleText = findViewById(R.id.tv_hint_title);
        hintText = findViewById(R.id.tv_hint);
        graffitiText = findViewById(R.id.tv_graffiti);
        graffitiView = findViewById(R.id.graffitiView);
        topLayout = findViewById(R.id.rl_top);
        downButton = findViewById(R.id.iv_down);
        deleteButton = findViewById(R.id.iv_delete);

        guideTip1 = findViewById(R.id.tvGiftTip1);
        guideTip5 = findViewById(R.id.tvGiftTip5);
        drawTip = findViewById(R.id.tvDrawTip);

        hintTitleText.setOnClickListener(new BlindBoxClickListener());
        hintText.setOnClickListener(new BlindBoxClickListener());
        balanceLayout.setOnClickListener(new RechargeClickListener());
        pkSwitch.setOnClickListener(new GiftSwitchListener());
        generalSwitch.setOnClickListener(new GiftSwitchListener());
        guardSwitch.setOnClickListener(new GiftSwitchListener());
        guard2Switch.setOnClickListener(new GiftSwitchListener());
        graffitiSwitch.setOnClickListener(new GiftSwitchListener());
        fansSwitch.setOnClickListener(new GiftSwitchListener());
        giftNumSelectBtn.setOnClickListener(new EditGiftClickListener());
        shopBagButton.setOnClickListener(new StoreClickListener());
        sendButton.setOnClickListener(new SendClickListener());
        sendGiftsLayout.setOnClickListener(new BagClickListener());
        guardTipLayout.setOnClickListener(this);
        guardTipButton.setOnClickListener(this);
        fansGotoButton.setOnClickListener(this);
        userLevelText.setOnClickListener(this);
        downButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        guideTip1.setOnClickListener(this);
        guideTip5.setOnClickListener(this);

        fansGiftDialog = new DayFansGiftDialog(activity);
        liveRepository = LiveRepository.getInstance();
        fansMedalService = FansMedalService.getInstance();

        // Shows the next user level right away, before any room data arrives.
        updateUserLevel();

        // 礼物数量输入subject初始化
        numSubject = PublishSubject.create();
        // numSubject is a PublishSubject, so it has to be subscribed before the first onNext(1) or
        // that value is lost. observeOn posts the value to the main thread. giftCountText is still
        // null at this point, so only the count button text changes.
        numDisposable = numSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> setGiftNum(integer));
        numSubject.onNext(1);

        // 涂鸦新手指引
        String step = PreferenceUtils.getString(activity, GUIDE_GRAFFITI_STEP_KEY);
        // If the stored step does not parse as an int, guideStep stays 0, and the next block then
        // treats this as a first run.
        try {
            guideStep = Integer.parseInt(step);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Logger.info(TAG, "initView --- " + guideStep);

        // First run: show the first tip and save step 1 immediately. Panels created later read "1"
        // and skip this branch.
        if (guideStep == 0) {
            guideStep = 1;
            guideTip1.setVisibility(VISIBLE);
            PreferenceUtils.putString(activity, GUIDE_GRAFFITI_STEP_KEY, "1");
        }

        initGraffiti();
    }

    /**
     * Writes a count to the selected item's badge and to the count button. Outside graffiti mode a
     * count of 0 or less hides the badge. In graffiti mode even "x0" is shown, because there the
     * count is the number of drawn points.
     */
    private void setGiftNum(Integer num) throws Exception {
        giftNum = num;
        if (null != giftCountText) {
            if (giftNum <= 0 && !isGraffitiMode) {
                giftCountText.setVisibility(INVISIBLE);
            } else {
                giftCountText.setText("x" + num);
                if (isGraffitiMode) {
                    giftCountText.setVisibility(VISIBLE);
                }
            }
        }
        if (null != giftNumSelectBtn) {
            giftNumSelectBtn.setText("" + num);
        }
    }

    private void initGraffiti() {
        // The drawing view reports its point list after each change, and onGraffitiPointsChanged
        // turns that into a count and guide progress.
        graffitiView.setOnPointsChanged(points -> onGraffitiPointsChanged(points));
    }

    /**
     * In graffiti mode the point count becomes the gift count, and sending needs more than 9
     * points. Guide step 3 advances on the first point and step 4 after the tenth. For example,
     * drawing from step 3 moves to 4 at point 1 and to 5 at point 10.
     */
    private Unit onGraffitiPointsChanged(ArrayList points) {
        if (isGraffitiMode) {
            numSubject.onNext(points.size());
            sendButton.setEnabled(points.size() > 9);
            if (guideStep == 3 && points.size() > 0) {
                showGuideStep();
            }
            if (guideStep == 4 && points.size() > 9) {
                showGuideStep();
            }
        }
        // The "draw here" tip is shown only in graffiti mode while the canvas is empty. The method
        // returns Unit because the drawing view takes a Kotlin function.
        drawTip.setVisibility(points.size() > 0 || !isGraffitiMode ? GONE : VISIBLE);
        return Unit.INSTANCE;
    }

    public void setListener(GiftPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the room and the socket client that every send path uses, then requests the daily
     * fans gift. In this class packageBean is assigned by loadUserPackage, not from the package
     * argument.
     */
    public void initData(LiveRoomInfoBean room, LivePackage _package, LiveSocketClient websocketClient) {
        this.roomInfo = room;
        this.websocketClient = websocketClient;
        Logger.info(TAG, "initData mLiveRoomPackageBean --- " + packageBean);
        loadFansGift();
    }

    /**
     * Shows the PK tab and binds the list as PK pages. It does not select the tab, so the current
     * category stays active.
     */
    public void setGifts(List<LiveGift> gifts) {
        showPkSwitch();
        bindGiftPages(pkPager, pkIndicator, gifts);
    }

    /**
     * Binds every category from one room payload, rebinds the bag if a package is already loaded,
     * then selects the general tab and hides PK. The click goes through GiftSwitchListener, which
     * does nothing if the general layout is already visible.
     */
    public void applyRoomGifts(LiveRoomGifts gifts) {
        graffitiGifts = gifts.graffitiGifts;
        bindGiftPages(bottomPager, generalIndicator, gifts.gifts);
        bindGiftPages(guardPager2, guard2Indicator, gifts.guardGifts);
        bindGiftPages(graffitiPager, graffitiIndicator, graffitiGifts);
        bindGiftPages(fansPager, fansIndicator, gifts.fansGifts);
        bindPackage(packageBean);
        generalSwitch.callOnClick();
        pkSwitch.setVisibility(GONE);
    }

    /**
     * Unlike showPkSwitch, this also switches to the PK tab, which resets the selection.
     */
    public void showPkAndSelect() {
        pkSwitch.setVisibility(VISIBLE);
        pkSwitch.callOnClick();
        updateGuideMargin();
    }

    public void showPkSwitch() {
        pkSwitch.setVisibility(VISIBLE);
        updateGuideMargin();
    }

    /**
     * Hiding the PK tab falls back to the general tab, so the user is never left on a hidden
     * category.
     */
    public void hidePkSwitch() {
        pkSwitch.setVisibility(GONE);
        generalSwitch.callOnClick();
    }

    /**
     * At guide step 1, the first tip gets a 70dp left margin while the PK tab is shown. isShown
     * also requires every parent to be visible, so a hidden panel skips this change.
     */
    private void updateGuideMargin() {
        if (pkSwitch.isShown() && guideStep == 1) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) guideTip1.getLayoutParams();
            layoutParams.leftMargin = ResourceUtils.dp2px(70);
            guideTip1.setLayoutParams(layoutParams);
        }
    }

    /**
     * Splits a gift list into GridView pages. The page size is 8 with 4 columns for layoutType 1,
     * otherwise 7 with 7 columns, and 4 in graffiti mode, where the column count still follows
     * layoutType. For example, 19 gifts at size 8 give ceil(19/8) = 3 pages with items 0-7, 8-15
     * and 16-18. A null list leaves the pager unchanged.
     */
    private void bindGiftPages(ViewPager pager, IconPageIndicator indicator, List<LiveGift> gifts) {
        if (gifts == null) {
            return;
        }
        int pageSize = layoutType == 1 ? 8 : 7;
        if (isGraffitiMode) {
            pageSize = 4;
        }
        int totalSize = gifts.size();
        // Dividing by a Float keeps the fraction, so ceil rounds a partial last page up instead of
        // dropping it.
        int totalPage = (int) Math.ceil(totalSize / Float.valueOf(pageSize));
        List<GridView> pages = new ArrayList<>(totalPage);
        for (int i = 0; i < totalPage; i++) {
            // 每一页的礼物GridView
            GridView gridView = new GridView(activity);
            GiftsGridAdapter adapter = new GiftsGridAdapter(activity, this);
            int start = i * pageSize;
            int end = start + pageSize;
            if (end > gifts.size()) {
                end = gifts.size();
            }
            // subList is a view on the caller's list, not a copy.
            adapter.setGifts(gifts.subList(start, end));
            gridView.setAdapter(adapter);
            if (layoutType == 1) {
                gridView.setNumColumns(4);
            } else {
                gridView.setNumColumns(7);
            }
            // A transparent selector leaves the checked look to the item views, which
            // setItemSelected checks or activates.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setCacheColorHint(0);
            pages.add(gridView);
        }

        IconPageAdapter<GridView> iconPageAdapter = new IconPageAdapter<>(pages, R.drawable.bg_indicator_selector);
        pager.setAdapter(iconPageAdapter);
        indicator.setViewPager(pager);
        // Each rebind attaches a fresh page listener, so turning pages clears the selection on
        // every category.
        indicator.setOnPageChangeListener(new GiftViewPageChangeListener());
        indicator.setCurrentItem(0);

        // Only the general pager records the cheapest type-2 gift. If no such gift exists, the map
        // lacks the keys and the earlier positions are kept.
        if (pager.getId() == R.id.playing_gifts_bottom_pager) {
            Map<String, Integer> map = buildPagePositions(gifts);
            if (map.get("detailPosition") != null) {
                detailPosition = map.get("detailPosition");
                pagePosition = map.get("pagePosition");
            }
        }
    }

    /**
     * 对礼物列表进行分页的监听
     */
    public class GiftViewPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        /**
         * Turning a page drops the selection, because the checked view belongs to the page that
         * was left. In graffiti mode the selection is kept, so the drawn gift stays chosen.
         */
        @Override
        public void onPageSelected(int i) {
            if (!isGraffitiMode) {
                resetSelection();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * Handles the fixed buttons that init registers with this. Ids not listed here are ignored.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gift_fans_goto:
                // Sends one fans-medal gift, going through the medal checks in requestFansGift
                // first.
                requestFansGift(roomInfo.fansMedalGiftId, 1);
                break;
            case R.id.playing_gifts_guard_tip_btn:
                // Opens the half-screen guard page with the moderator id appended to the URL. It
                // needs a moderator on the room and a LiveBaseActivity host.
                if (roomInfo.moderator != null) {
                    LiveHalfWebViewDialog dialog = LiveHalfWebViewDialog.newInstance(
                            WebConstants.getFullWebMDomain(WebConstants.WEB_MODERATOR_GUARD_URL) + roomInfo.moderator.id,
                            true, 4);
                    dialog.show(((LiveBaseActivity) getContext()).getSupportFragmentManager(), "LiveActivityDialogFragment");
                }
                break;
            case R.id.iv_down:
                setGraffitiMode(false);
                break;
            case R.id.iv_delete:
                // Deleting the drawing also dismisses the "choose more" tip.
                guideTip5.setVisibility(GONE);
                graffitiView.clear();
                break;
            case R.id.tvGiftTip1:
                // At the last step the tip is only dismissed. Earlier steps advance through
                // showGuideStep, which decides what the tip shows next.
                if (guideStep == MAX_GUIDE_STEP) {
                    guideTip1.setVisibility(GONE);
                } else {
                    showGuideStep();
                }
                break;
            case R.id.tvGiftTip5:
                guideTip5.setVisibility(GONE);
                break;
            case com.lormedex.feizao.R.id.tv_user_level:
                MobclickAgent.onEvent(FeizaoApp.context, "level");
                String url = WebConstants.getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL);
                UrlActivity.open(activity, url);
                break;
            default:
                break;
        }
    }

    /**
     * 更新用户等级
     */
    public void updateUserLevel() {
        // Shows the level after the user's current one. For example, a user at level 7 sees the
        // string filled with 8.
        int next = UserInfoConfig.getInstance().level + 1;
        userLevelText.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.user_level, next));
    }

    /**
     * 隐藏Toast
     */
    public void hideToast() {
        // Also cancels the pending five-second timer, so it cannot hide a description shown later.
        bonusToastText.setVisibility(INVISIBLE);
        if (toastDisposable != null && !toastDisposable.isDisposed()) {
            toastDisposable.dispose();
        }
    }

    /**
     * 隐藏时若每日粉丝礼物弹窗正在显示，则只关闭弹窗
     *
     * @param visibility
     */
    @Override
    public void setVisibility(int visibility) {
        // Hiding the panel while the daily fans dialog is open only closes the dialog. The panel
        // stays visible until the next GONE request.
        if (visibility == GONE && fansGiftDialog.isShowing()) {
            fansGiftDialog.dismiss();
            return;
        }
        super.setVisibility(visibility);
    }

    /**
     * 加载背包数据
     */
    public void bindPackage(LivePackage livePackage) {
        // Builds the bag pages. packageItemsetNum is the number of slots to show, and the item
        // list is padded with empty LiveGift entries up to that count. For example, 5 items and 8
        // slots add 3 blanks and give one page of 8. The padding changes the list itself, so
        // binding the same package again adds no more blanks.
        if (livePackage == null) {
            return;
        }
        int guardGiftCount = livePackage.packageItemsetNum;
        // A package that reports a new gift turns on the new-gift tip before the pages are built.
        if (Constants.COMMON_TRUE.equals(livePackage.hasNewPkgGift)) {
            AppConfig.getInstance().updateNewGuardTips(true);
        }
        //补空数
        for (int i = livePackage.packageItemsets.size(); i < guardGiftCount; i++) {
            LiveGift gift = new LiveGift();
            livePackage.packageItemsets.add(gift);
        }

        // The number of pages comes from the slot count packageItemsetNum rather than from the
        // list size.
        int pageSize = layoutType == 1 ? 8 : 7;
        int totalSize = guardGiftCount;
        int totalPage = (int) Math.ceil(totalSize / Float.valueOf(pageSize));
        // 背包礼物
        guardPages = new ArrayList<>(totalPage);
        for (int i = 0; i < totalPage; i++) {
            // 背包的每一页的礼物GridView
            GridView gridView = new GridView(activity);
            GiftsGridAdapter adapter = new GiftsGridAdapter(activity, this);
            int start = i * pageSize;
            int end = start + pageSize;
            if (end > livePackage.packageItemsets.size()) {
                end = livePackage.packageItemsets.size();
            }
            adapter.setGifts(livePackage.packageItemsets.subList(start, end));
            gridView.setAdapter(adapter);
            if (layoutType == 1) {
                gridView.setNumColumns(4);
            } else {
                gridView.setNumColumns(7);
            }
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setCacheColorHint(0);
            guardPages.add(gridView);
        }

        IconPageAdapter<GridView> iconPageAdapter = new IconPageAdapter<>(guardPages, R.drawable.bg_indicator_selector);
        guardPager.setAdapter(iconPageAdapter);
        guardIndicator.setViewPager(guardPager);
        guardIndicator.setOnPageChangeListener(new GiftViewPageChangeListener());
        guardIndicator.setCurrentItem(0);
        // Lets the host refresh its guard-related views after every bag rebind.
        refreshGuardPager();
        // If the bag layout is already the visible one, the new-gift tip is cleared, just as
        // selecting the bag tab clears it.
        if (guardGiftsLayout.getVisibility() == VISIBLE) {
            AppConfig.getInstance().updateNewGuardTips(false);
        }
    }

    /**
     * 遍历类型为2的礼物，保存其中价格最低者所在的页和页内位置
     *
     * @param bottomItemsets
     */
    public Map<String, Integer> buildPagePositions(List<LiveGift> bottomItemsets) {
        // Keeps the cheapest type-2 gift; strict comparison means the first one wins a tie.
        // Positions always assume eight per page, so index 11 gives page 1, slot 3.
        Map<String, Integer> result = new HashMap<>();
        int lowPrice = Integer.MAX_VALUE;
        for (int i = 0; i < bottomItemsets.size(); i++) {
            LiveGift gift = bottomItemsets.get(i);
            if (2 == gift.type && lowPrice > Integer.valueOf(gift.price)) {
                lowPrice = Integer.valueOf(gift.price);
                int pagePosition = i / 8;
                result.put("detailPosition", i % 8);
                result.put("pagePosition", pagePosition);
            }
        }
        return result;
    }

    /**
     * 通知刷新守护相关界面
     */
    private void refreshGuardPager() {
        // Calls the listener without a null check, so setListener must come first.
        listener.onRefreshGuard();
    }

    /**
     * 送出背包礼物后刷新背包数据
     *
     * @param token        送出的数量
     * @param pkgItemsetId 背包礼物id
     */
    public void updatePackageGiftData(String token, String pkgItemsetId) {
        // Subtracts the sent count from the matching bag item. When nothing is left, the item is
        // removed and the selection is cleared. Every existing page adapter is then refilled from
        // the shorter list, so the following items move forward across pages. For example, with 8
        // per page and 9 items, removing one refills page 0 with items 0-7 and empties page 1,
        // where start 8 equals end 8.
        Logger.info(TAG, "updatePackageGiftData mLiveRoomPackageBean --- " + packageBean);
        if (packageBean == null) {
            return;
        }
        int pageSize = layoutType == 1 ? 8 : 7;
        for (int i = 0; i < packageBean.packageItemsets.size(); i++) {
            LiveGift gift = packageBean.packageItemsets.get(i);
            // Matches on pkgItemsetId, so the argument must not be null. The loop stops at the
            // first match.
            if (pkgItemsetId.equals(gift.pkgItemsetId)) {
                int num = Integer.valueOf(gift.num) - Integer.parseInt(token);
                if (num > 0) {
                    gift.num = num;
                } else {
                    // The break right after the removal keeps the index loop from continuing over
                    // the shifted list.
                    packageBean.packageItemsets.remove(gift);
                    // Activation exists from SDK 11 on. Checkable items use setChecked instead.
                    boolean canActivated = android.os.Build.VERSION.SDK_INT >= 11;
                    if (selectedView != null) {
                        if (selectedView instanceof Checkable) {
                            ((Checkable) selectedView).setChecked(false);
                        } else if (canActivated) {
                            selectedView.setActivated(false);
                        }
                    }
                    selectedView = null;
                    resetSelection();
                }
                break;
            }

        }
        for (int i = 0; i < guardPages.size(); i++) {
            GiftsGridAdapter adapter = (GiftsGridAdapter) guardPages.get(i).getAdapter();
            int start = i * pageSize;
            int end = start + pageSize;
            if (end > packageBean.packageItemsets.size()) {
                end = packageBean.packageItemsets.size();
            }
            // start < end is false when this page lies entirely past the shrunken list. Such a
            // page is emptied, and the pager and indicator are told that their data changed.
            if ((start < end) && (end <= packageBean.packageItemsets.size())) {
                adapter.setGifts(packageBean.packageItemsets.subList(start, end));
            } else {
                // 当一页数据都被送完了，则此时不显示该页
                adapter.setGifts(new ArrayList<>());
                guardPager.getAdapter().destroyItem(guardPager, i, null);
                guardPager.getAdapter().notifyDataSetChanged();
                guardIndicator.notifyDataSetChanged();
            }
        }
    }


    /**
     * 清除选择状态.
     */
    private void resetSelection() {
        // Returns to the state with nothing selected: send disabled, item unchecked, hint bar
        // hidden, count back to 1 and the count popup closed. It runs on tab switches, on page
        // turns and when a bag item runs out.
        sendButton.setEnabled(false);
        if (null != selectedView) {
            setItemSelected(selectedView, false);
        }
        selectedGift = null;
        blindBoxLayout.setVisibility(GONE);
        numSubject.onNext(1);
        selectedView = null;
        if (null != numPopWindow && numPopWindow.isShowing()) numPopWindow.dismiss();
    }

    /**
     * Checks or activates the item view. Outside the PK tab it also swaps the type tag for the
     * count badge. A selected item's badge becomes giftCountText, which setGiftNum updates from
     * then on.
     */
    private void setItemSelected(View itemView, boolean isSelected) {
        boolean canActivated = android.os.Build.VERSION.SDK_INT >= 11;
        if (itemView instanceof Checkable) {
            ((Checkable) itemView).setChecked(isSelected);
        } else if (canActivated) {
            itemView.setActivated(isSelected);
        }
        if (switchType != 0) {
            if (isSelected) {
                View typeView = itemView.findViewById(R.id.gifts_tyte);
                if (typeView != null) typeView.setVisibility(INVISIBLE);
                TextView textView = itemView.findViewById(com.lormedex.feizao.R.id.tvItemGiftCount);
                if (textView != null) {
                    giftCountText = textView;
                    giftCountText.setText("x" + giftNum);
                    // Same rule as in setGiftNum: a count of 0 or less hides the badge except in
                    // graffiti mode.
                    if (giftNum <= 0 && !isGraffitiMode) {
                        giftCountText.setVisibility(INVISIBLE);
                    } else {
                        giftCountText.setVisibility(VISIBLE);
                    }
                }
            } else {
                View typeView = itemView.findViewById(R.id.gifts_tyte);
                if (typeView != null) typeView.setVisibility(VISIBLE);
                TextView textView = itemView.findViewById(com.lormedex.feizao.R.id.tvItemGiftCount);
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * 礼物选中
     *
     * @param parent
     * @param view
     * @param position
     * @param gift
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position, LiveGift gift) {
        // Entry point from the grid adapters. A missing gift or a gift with an empty name is
        // ignored. On every tab except graffiti a tap enables send, while on the graffiti tab
        // sending waits for the drawing to reach ten points.
        Logger.debug(TAG, "GridView setOnClickListener ");
        if (null == gift || TextUtils.isEmpty(gift.name)) return;

        if (switchType != SWITCH_GRAFFITI) {
            sendButton.setEnabled(true);
        }

        // Removes any description left over from the previous gift before a new one can be shown.
        bonusToastText.setVisibility(INVISIBLE);
        if (toastDisposable != null && !toastDisposable.isDisposed()) {
            toastDisposable.dispose();
        }

        // The first tap on the graffiti tab enters graffiti mode instead of selecting.
        // setGraffitiMode rebuilds the pages at four per page, so the gift is flagged isSelected
        // and the pager jumps to the page that holds it.
        if (switchType == SWITCH_GRAFFITI && !isGraffitiMode) {
            gift.isSelected = true;
            setGraffitiMode(true);
            scrollToGift(gift);
            return;
        }

        // Clears the flag on the previous gift so that only one gift carries isSelected.
        if (selectedGift != null) {
            selectedGift.isSelected = false;
        }
        // In graffiti mode the previously checked view can sit in another page's grid, which
        // selectGiftItem never walks. It is therefore unchecked here.
        if (selectedView != null && isGraffitiMode) {
            setItemSelected(selectedView, false);
            selectedView = null;
        }
        selectGiftItem(parent, position, gift);
    }

    /**
     * Walks every child of the tapped grid, checking the child at position and unchecking all
     * others. This relies on the child index matching the adapter position.
     */
    private void selectGiftItem(ViewGroup parent, int position, LiveGift gift) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View itemView = parent.getChildAt(i);
            if (position == i) {
                // A newly chosen item resets the count to 1, while graffiti mode keeps the point
                // count. The gift's description is shown for five seconds.
                if (selectedView != itemView) {
                    numSubject.onNext(isGraffitiMode ? giftNum : 1);
                    if (!TextUtils.isEmpty(gift.description)) {
                        bonusToastText.setText(HtmlParser.parse(FeizaoApp.context, gift.description, null, null));
                        bonusToastText.setVisibility(VISIBLE);
                        toastDisposable = Observable.timer(5000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(l -> hideBonusToast(l));
                    }
                } else {
                    // Tapping the already selected item passes the count through
                    // LiveGiftNumPopWindow.resolveGiftNum. Blind boxes and graffiti mode keep the
                    // count unchanged.
                    if (gift.type != TYPE_BLIND_BOX && !isGraffitiMode) {
                        numSubject.onNext(LiveGiftNumPopWindow.resolveGiftNum(giftNum));
                    }
                }
                setItemSelected(itemView, true);

                selectedView = itemView;
                if (selectedGift != null) {
                    selectedGift.isSelected = false;
                }
                selectedGift = gift;
                if (isGraffitiMode) {
                    // The drawing view needs the gift so that the points it draws belong to that
                    // gift.
                    graffitiView.setGiftInfo(gift);
                }
                // Blind boxes and AR gifts share the hint bar. Its click goes through
                // BlindBoxClickListener to listener.onHintClick.
                boolean isBlindBoxGift = gift.type == TYPE_BLIND_BOX || gift.type == TYPE_AR_GIFT;
                blindBoxLayout.setVisibility(isBlindBoxGift ? VISIBLE : GONE);
                if (gift.type == TYPE_BLIND_BOX) {
                    hintTitleText.setText(com.lormedex.feizao.R.string.blind_box);
                    hintTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    hintText.setText(com.lormedex.feizao.R.string.blind_box_hint);
                } else if (gift.type == TYPE_AR_GIFT) {
                    hintTitleText.setText(com.lormedex.feizao.R.string.ar_gift);
                    hintTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.lormedex.feizao.R.drawable.icon_mh_explain, 0);
                    hintText.setText(com.lormedex.feizao.R.string.ar_gift_hint);
                }
            } else {
                setItemSelected(itemView, false);
            }
        }
    }

    private void hideBonusToast(Long _l) throws Exception {
        bonusToastText.setVisibility(INVISIBLE);
    }

    /**
     * Switches between browsing and drawing. Entering sets giftNum to 0 directly, so the badge and
     * button change only at the next point update, and it advances the guide. Leaving clears the
     * drawing and the gift flag. The send area is 198dp high while drawing and 294dp otherwise.
     * The graffiti pages are always rebuilt, because the page size depends on the mode.
     */
    public void setGraffitiMode(boolean graffitiMode) {
        isGraffitiMode = graffitiMode;
        if (isGraffitiMode) {
            showGuideStep();
        } else {
            guideTip1.setVisibility(GONE);
            guideTip5.setVisibility(GONE);
        }

        switchLayout.setVisibility(graffitiMode ? GONE : VISIBLE);
        graffitiText.setVisibility(graffitiMode ? VISIBLE : GONE);
        graffitiView.setVisibility(graffitiMode ? VISIBLE : GONE);
        drawTip.setVisibility(graffitiMode ? VISIBLE : GONE);
        topLayout.setVisibility(graffitiMode ? VISIBLE : GONE);

        if (graffitiMode) {
            giftNum = 0;
        } else {
            graffitiView.clear();
            if (selectedGift != null) {
                selectedGift.isSelected = false;
            }
        }

        ViewGroup.LayoutParams layoutParams = sendLayout.getLayoutParams();
        layoutParams.height = ResourceUtils.dp2px(graffitiMode ? 198 : 294);
        sendLayout.setLayoutParams(layoutParams);
        // 重新绑定Graffiti礼物和位置
        bindGiftPages(graffitiPager, graffitiIndicator, graffitiGifts);
    }

    /**
     * Looks the gift up by id in graffitiGifts and shows its page at four per page; for example,
     * index 9 lands on page 2. An id that is not found falls back to page 0.
     */
    private void scrollToGift(LiveGift gift) {
        int pos = 0;
        for (int i = 0; i < graffitiGifts.size(); i++) {
            if (gift.id.equals(graffitiGifts.get(i).id)) {
                pos = i;
                break;
            }
        }
        int tarPage = (int) Math.floor(pos / 4);
        graffitiPager.setCurrentItem(tarPage);
        graffitiIndicator.setCurrentItem(tarPage);
    }

    private class BagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            listener.onSendGiftsClick();
        }
    }

    /**
     * 弹出数量输入框
     */
    private void showGiftNumDialog() {
        // Opens the free-input dialog, filled with the current count and titled with the selected
        // gift's name, so a gift must be selected. Integer.parseInt throws on text that is not an
        // int.
        giftNumDialog = new GiftNumInputDialog(activity, new GiftNumInputDialog.NumInputListener() {
            @Override
            public void onNumInput(String num) {
                numSubject.onNext(Integer.parseInt(num));
            }
        });
        giftNumDialog.getConfig().setShowKeyboard(false).setCancelable(true);
        giftNumDialog.setTitle(selectedGift.name);
        giftNumDialog.setValue(String.valueOf(giftNum));
        giftNumDialog.show();
    }

    /**
     * Gets a new popup on every open. It receives the gift id and the extra counts set through
     * setExtraGiftNumbers.
     */
    private void showGiftNumPopWindow() {
        numPopWindow = new LiveGiftNumPopWindow(activity, this);
        numPopWindow.show(giftNumSelectBtn, selectedGift.id, extraGiftNums);
    }

    public void setExtraGiftNumbers(List<LiveGiftNum> nums) {
        extraGiftNums = nums;
    }

    /**
     * 检查是否有亲密度粉丝牌
     */
    private void requestFansGift(int giftId, final int count) {
        // Without a fans medal, only a toast is shown. When getFansMedalLeft returns 0, the user
        // has to confirm in a dialog first. Otherwise the gift is sent at once with the given
        // count.
        if (!listener.hasFansMedal()) {
            ResourceUtils.showToast(activity.getString(com.lormedex.feizao.R.string.live_fans_no_set_medal));
        } else {
            if (listener.getFansMedalLeft() == 0) {
                new CommonDialog.AlertDialogBuilder(activity)
                        .setMessage(ResourceUtils.getString(com.lormedex.feizao.R.string.live_fans_max_msg))
                        .setPositiveText(ResourceUtils.getString(com.lormedex.feizao.R.string.live_fans_max_goon))
                        .setPositiveListener(v -> confirmFansGift(count, v)).create().show();
            } else {
                websocketClient.sendGift(giftId, count);
            }
        }
    }

    /**
     * Confirm callback. It sends roomInfo.fansMedalGiftId, which is the only id that
     * requestFansGift receives in this class.
     */
    private void confirmFansGift(int count, View confirmButton) {
        websocketClient.sendGift(roomInfo.fansMedalGiftId, count);
    }

    /**
     * 发送选择的礼物（选择后在{@link #selectedGift}）
     */
    public boolean sendSelectedGift() throws NumberFormatException {
        // Copies the selection's fields into a new LiveGift, with the current giftNum as
        // selectCount. The box-dialog callbacks therefore send the count from the moment of the
        // tap.
        if (null == selectedGift) {
            return false;
        }
        LiveGift gift = new LiveGift();
        gift.pkgItemsetId = selectedGift.pkgItemsetId;
        gift.pid = selectedGift.pid;
        gift.selectCount = giftNum;
        gift.type = selectedGift.type;
        gift.pkgItemsetId = selectedGift.pkgItemsetId;
        gift.scene = selectedGift.scene;
        gift.id = selectedGift.id;
        gift.num = selectedGift.num;
        gift.isYear = selectedGift.isYear;
        gift.boxType = selectedGift.boxType;
        return sendGift(gift);
    }

    /**
     * 发送礼物
     *
     * @param gift 选中的礼物
     */
    public boolean sendGift(final LiveGift gift) throws NumberFormatException {
        // Checks room, network, login and gift, in that order, and returns false at the first
        // failure. Bag gifts are recognized by pkgItemsetId and use pid as the gift id; other
        // gifts parse id. It returns true once a send has gone out, and also when only a confirm
        // or box dialog was opened.
        if (null == roomInfo) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(ResourceUtils.getContext())) {
            ResourceUtils.showToast(R.string.net_err_not_force);
            return false;
        }
        if (!LoginState.getInstance().isLogin) {
            Utils.requestLoginOrRegister(activity, "赠送礼物需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return false;
        }
        if (gift == null) {
            ResourceUtils.showToast("请选择要赠送的礼物");
            return false;
        }
        OperationHelper.build().onEvent("CilckSendButtonOfGiftPanel", roomInfo.id);

        if (!TextUtils.isEmpty(gift.pkgItemsetId)) {
            // 背包礼物
            MobclickAgent.onEvent(FeizaoApp.context, "clickSendInBagPanel");
            int giftId = Integer.parseInt(gift.pid);
            // A bag item cannot send more than it holds. For example, selectCount 10 with num 3
            // shows a toast and returns false.
            if (gift.selectCount > gift.num) {
                ResourceUtils.showToast(activity.getString(com.lormedex.feizao.R.string.live_package_gift_max_c));
                return false;
            }

            // Type 5 gifts need a box chosen in SendBoxDialog. The actual send runs in its
            // callback with the chosen box id.
            if (gift.type == 5) {
                int boxType = LiveBoxBean.getBoxType(gift);
                new SendBoxDialog(activity, boxType,
                        boxId -> sendPackageBoxGift(giftId, gift, boxId)).show();
                return true;
            }

            // Bag items with scene 110 use the scene variant of the package send. Both variants
            // pass the count and pkgItemsetId.
            if (gift.scene == 110) {
                websocketClient.sendScenePackageGift(giftId, gift.selectCount, gift.pkgItemsetId);
            } else {
                websocketClient.sendPackageGift(giftId, gift.selectCount, gift.pkgItemsetId);
            }
            // The success event is recorded right after the socket call, not after a server reply.
            OperationHelper.build().onEvent("SendGiftSuccessful", roomInfo.id);

        } else {
            // 非背包礼物
            int giftId = Integer.parseInt(gift.id);
            // The room's fans-medal gift goes through the medal checks instead of a plain send.
            if (giftId == roomInfo.fansMedalGiftId) {
                requestFansGift(roomInfo.fansMedalGiftId, gift.selectCount);
                return true;
            }

            if (gift.type == 5) {
                int boxType = LiveBoxBean.getBoxType(gift);
                new SendBoxDialog(activity, boxType, (boxId) -> sendBoxGift(giftId, gift, boxId)).show();
            } else {
                // PK gifts send only the id, which is why the PK tab hides the count button.
                if (switchType == SWITCH_PK) {
                    // PK礼物
                    websocketClient.sendPkGift(giftId);
                } else if (isGraffitiMode) {
                    // 涂鸦礼物
                    GraffitiPosition position = new GraffitiPosition(0, 0);
                    // The drawn points are converted only after initScreenInfo, and they have to
                    // be read before clear() empties the view.
                    position.initScreenInfo();
                    position.convertPosition(graffitiView.getPositions());
                    graffitiView.clear();
                    websocketClient.sendGraffitiGift(giftId, gift.selectCount, position);
                    // After a graffiti send the panel returns to browsing and the host is
                    // notified.
                    setGraffitiMode(false);
                    listener.onGraffitiSent();
                } else {
                    // 普通礼物
                    websocketClient.sendGift(giftId, gift.selectCount);
                }
            }
        }

        return true;
    }

    /**
     * Box-dialog callback for bag gifts. It uses the count captured when the send started.
     */
    private void sendPackageBoxGift(int giftId, LiveGift gift, String boxId) {
        websocketClient.sendPackageBoxGift(giftId, gift.selectCount, boxId, gift.pkgItemsetId);
    }

    /**
     * Box-dialog callback for regular gifts, with the same captured count.
     */
    private void sendBoxGift(int giftId, LiveGift gift, String boxId) {
        websocketClient.sendBoxGift(giftId, gift.selectCount, boxId);
    }

    public void clearPackageData() {
        packageBean = null;
        Logger.info(TAG, "clearData mLiveRoomPackageBean --- " + packageBean);
    }

    public void setPanelVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * 开通守护后扣除余额并刷新守护礼物
     */
    public void onGuardOpened(int cost) {
        // Marks the room as guarded, hides the open-guard tip and deducts the cost locally. It
        // then reloads the guard gifts and rebinds the guard pages, with the request disposed when
        // the activity reaches ON_DESTROY. roomInfo.moderator must not be null.
        if (roomInfo == null) {
            return;
        }
        roomInfo.isGuard = true;
        guardTipLayout.setVisibility(GONE);
        reduceBalance(cost);
        liveRepository.getGuardGifts(roomInfo.moderator.id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveGift>>() {
                    @Override
                    public void onSuccess(List<LiveGift> gifts) {
                        bindGiftPages(guardPager2, guard2Indicator, gifts);
                    }
                });
    }

    /**
     * 扣除余额
     */
    public void reduceBalance(int cost) {
        // For example, balance "1200" and cost 300 give "900". The result is also written to
        // UserInfoConfig, and it can go negative.
        balance = String.valueOf(Long.parseLong(balance) - cost);
        UserInfoConfig.getInstance().updateCoin(balance);
        balanceText.setText(balance);
    }

    /**
     * Unlike reduceBalance, this changes only the panel's own copy and label.
     */
    public void setBalance(String balance) {
        this.balance = balance;
        balanceText.setText(balance);
    }

    /**
     * When visible, the tab is shown with its underline invisible, so it appears unselected until
     * it is tapped.
     */
    public void setGuard2SwitchVisible(boolean visible) {
        if (visible) {
            guard2Switch.setVisibility(VISIBLE);
            guard2SwitchView.setVisibility(INVISIBLE);
        } else {
            guard2Switch.setVisibility(GONE);
            guard2SwitchView.setVisibility(GONE);
        }
    }

    /**
     * Needs roomInfo. The tip is shown only while the fans tab is active, and any fans medal hides
     * it.
     */
    public void setFansMedalTip(boolean hasFans) {
        roomInfo.hasFans = hasFans;
        if (hasFans) {
            fansTipLayout.setVisibility(GONE);
        } else if (switchType == SWITCH_FANS) {
            fansTipLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 请求背包数据
     */
    public void loadUserPackage(String id) {
        // Loads the bag off the main thread, delivers it on the main thread and drops it if the
        // activity is destroyed first. On success it stores the package and rebuilds the bag
        // pages.
        liveRepository.getUserPackage(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LivePackage>() {
                    @Override
                    public void onSuccess(LivePackage livePackage) {
                        packageBean = livePackage;
                        AppConfig.getInstance().updateNewGuardTips(packageBean.hasNewPkgGift);
                        Logger.info(TAG, "GetUserPackageCallbackData onCallback post mLiveRoomPackageBean ----- " + packageBean);
                        bindPackage(packageBean);
                    }
                });
    }

    /**
     * 礼物分类切换监听器
     */
    private class GiftSwitchListener implements View.OnClickListener {
        /**
         * Each branch runs only if its layout is not already visible, so tapping the active tab
         * again does nothing. A branch sets switchType, shows its own grid and underline, hides
         * the others, sets up the count button, the shop button and the send background, and
         * clears the selection.
         */
        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "OnGiftSwitchListener onClick");
            if (v.getId() == R.id.gift_switch_pk && pkGiftsLayout.getVisibility() != View.VISIBLE) {
                // The PK tab hides the count button, because sendGift sends PK gifts by id only.
                switchType = SWITCH_PK;

                pkGiftsLayout.setVisibility(View.VISIBLE);
                guardGiftsLayout.setVisibility(View.INVISIBLE);
                guard2GiftsLayout.setVisibility(View.INVISIBLE);
                guardTipLayout.setVisibility(GONE);
                graffitiGiftsLayout.setVisibility(View.INVISIBLE);
                generalGiftsLayout.setVisibility(View.INVISIBLE);
                fansGiftLayout.setVisibility(View.INVISIBLE);
                balanceLayout.setVisibility(View.VISIBLE);
                giftNumSelectBtn.setVisibility(View.GONE);
                pkSwitchView.setVisibility(VISIBLE);
                generalSwitchView.setVisibility(View.INVISIBLE);
                guardSwitchView.setVisibility(View.INVISIBLE);
                guard2SwitchView.setVisibility(View.INVISIBLE);
                fansSwitchView.setVisibility(View.INVISIBLE);
                graffitiSwitchView.setVisibility(View.INVISIBLE);
                shopBagButton.setVisibility(View.VISIBLE);
                shopBagButton.setImageResource(com.lormedex.feizao.R.drawable.icon_more_shangchen);
                fansTipLayout.setVisibility(GONE);
                sendButton.setBackgroundResource(com.lormedex.feizao.R.drawable.btn_bg_gift_send_all_selector);

                resetSelection();
            } else if (v.getId() == R.id.gift_switch_general && generalGiftsLayout.getVisibility() != VISIBLE) {
                switchType = SWITCH_GENERAL;
                // Only the graffiti tab advances the guide from step 1, so here showGuideStep just
                // hides tips that belong to another step.
                showGuideStep();

                pkGiftsLayout.setVisibility(View.INVISIBLE);
                guardGiftsLayout.setVisibility(View.INVISIBLE);
                guard2GiftsLayout.setVisibility(View.INVISIBLE);
                guardTipLayout.setVisibility(GONE);
                graffitiGiftsLayout.setVisibility(View.INVISIBLE);
                generalGiftsLayout.setVisibility(VISIBLE);
                fansGiftLayout.setVisibility(View.INVISIBLE);
                balanceLayout.setVisibility(View.VISIBLE);
                giftNumSelectBtn.setVisibility(View.VISIBLE);
                pkSwitchView.setVisibility(View.INVISIBLE);
                generalSwitchView.setVisibility(VISIBLE);
                guardSwitchView.setVisibility(View.INVISIBLE);
                guard2SwitchView.setVisibility(View.INVISIBLE);
                fansSwitchView.setVisibility(View.INVISIBLE);
                graffitiSwitchView.setVisibility(View.INVISIBLE);
                shopBagButton.setVisibility(VISIBLE);
                shopBagButton.setImageResource(com.lormedex.feizao.R.drawable.icon_more_shangchen);
                fansTipLayout.setVisibility(GONE);

                resetSelection();
                refreshGuardPager();
                sendButton.setBackgroundResource(com.lormedex.feizao.R.drawable.btn_bg_gift_send_selector);

            } else if (v.getId() == R.id.gift_switch_guard && guardGiftsLayout.getVisibility() != VISIBLE) {
                // 展示每日粉丝礼物
                showDayFansGift();
                // The bag tab first hands the daily fans gift to its dialog, which also clears the
                // red dot on this tab.
                MobclickAgent.onEvent(FeizaoApp.context, "clickBagInGiftPanel");
                switchType = SWITCH_GUARD;

                pkGiftsLayout.setVisibility(View.INVISIBLE);
                generalGiftsLayout.setVisibility(View.INVISIBLE);
                graffitiGiftsLayout.setVisibility(View.INVISIBLE);
                guardGiftsLayout.setVisibility(VISIBLE);
                guard2GiftsLayout.setVisibility(View.INVISIBLE);
                fansGiftLayout.setVisibility(View.INVISIBLE);
                guardTipLayout.setVisibility(GONE);
                pkSwitchView.setVisibility(View.INVISIBLE);
                generalSwitchView.setVisibility(View.INVISIBLE);
                guardSwitchView.setVisibility(VISIBLE);
                guard2SwitchView.setVisibility(View.INVISIBLE);
                fansSwitchView.setVisibility(View.INVISIBLE);
                giftNumSelectBtn.setVisibility(View.VISIBLE);
                graffitiSwitchView.setVisibility(View.INVISIBLE);
                shopBagButton.setVisibility(VISIBLE);
                shopBagButton.setImageResource(com.lormedex.feizao.R.drawable.icon_my_cars);
                fansTipLayout.setVisibility(GONE);

                resetSelection();
                // Viewing the bag clears the new-gift tip.
                AppConfig.getInstance().updateNewGuardTips(false);
                refreshGuardPager();
                sendButton.setBackgroundResource(com.lormedex.feizao.R.drawable.btn_bg_gift_send_selector);

            } else if (v.getId() == R.id.gift_switch_guard2 && guard2GiftsLayout.getVisibility() != VISIBLE) {
                // The guard tab needs roomInfo. Its tip for opening a guard shows only while the
                // room is not guarded.
                if (roomInfo == null) {
                    return;
                }
                switchType = SWITCH_GUARD2;

                if (!roomInfo.isGuard) {
                    guardTipLayout.setVisibility(View.VISIBLE);
                } else {
                    guardTipLayout.setVisibility(GONE);
                }
                pkGiftsLayout.setVisibility(View.INVISIBLE);
                guard2GiftsLayout.setVisibility(VISIBLE);
                generalGiftsLayout.setVisibility(View.INVISIBLE);
                graffitiGiftsLayout.setVisibility(View.INVISIBLE);
                guardGiftsLayout.setVisibility(View.INVISIBLE);
                fansGiftLayout.setVisibility(View.INVISIBLE);
                balanceLayout.setVisibility(View.VISIBLE);
                giftNumSelectBtn.setVisibility(View.VISIBLE);
                pkSwitchView.setVisibility(View.INVISIBLE);
                generalSwitchView.setVisibility(View.INVISIBLE);
                guardSwitchView.setVisibility(View.INVISIBLE);
                guard2SwitchView.setVisibility(VISIBLE);
                fansSwitchView.setVisibility(View.INVISIBLE);
                graffitiSwitchView.setVisibility(View.INVISIBLE);
                shopBagButton.setVisibility(View.GONE);
                fansTipLayout.setVisibility(GONE);

                resetSelection();
                refreshGuardPager();
                sendButton.setBackgroundResource(com.lormedex.feizao.R.drawable.btn_bg_gift_send_selector);

            } else if (v.getId() == R.id.gift_switch_graffiti && graffitiGiftsLayout.getVisibility() != VISIBLE) {
                switchType = SWITCH_GRAFFITI;
                // At step 1 this call moves the guide to step 2 and points at the graffiti gifts.
                showGuideStep();

                pkGiftsLayout.setVisibility(View.INVISIBLE);
                guardGiftsLayout.setVisibility(View.INVISIBLE);
                guard2GiftsLayout.setVisibility(View.INVISIBLE);
                graffitiGiftsLayout.setVisibility(VISIBLE);
                guardTipLayout.setVisibility(GONE);
                fansTipLayout.setVisibility(View.GONE);
                generalGiftsLayout.setVisibility(View.INVISIBLE);
                fansGiftLayout.setVisibility(View.INVISIBLE);
                balanceLayout.setVisibility(View.VISIBLE);
                giftNumSelectBtn.setVisibility(View.GONE);
                pkSwitchView.setVisibility(View.INVISIBLE);
                generalSwitchView.setVisibility(View.INVISIBLE);
                guardSwitchView.setVisibility(View.INVISIBLE);
                guard2SwitchView.setVisibility(View.INVISIBLE);
                fansSwitchView.setVisibility(View.INVISIBLE);
                graffitiSwitchView.setVisibility(VISIBLE);
                shopBagButton.setVisibility(VISIBLE);
                shopBagButton.setImageResource(com.lormedex.feizao.R.drawable.icon_more_shangchen);

                resetSelection();
                sendButton.setBackgroundResource(com.lormedex.feizao.R.drawable.btn_bg_gift_send_graffiti_selector);

            } else if (v.getId() == R.id.gift_switch_fans && fansGiftLayout.getVisibility() != VISIBLE) {
                // The fans tab needs roomInfo. Without fans, it shows a message with
                // roomInfo.fansGift in a highlight color, rendered through Html.fromHtml.
                if (roomInfo == null) {
                    return;
                }
                switchType = SWITCH_FANS;

                pkGiftsLayout.setVisibility(View.INVISIBLE);
                guardGiftsLayout.setVisibility(View.INVISIBLE);
                guard2GiftsLayout.setVisibility(View.INVISIBLE);
                guardTipLayout.setVisibility(GONE);
                graffitiGiftsLayout.setVisibility(View.INVISIBLE);
                generalGiftsLayout.setVisibility(View.INVISIBLE);
                fansGiftLayout.setVisibility(VISIBLE);

                balanceLayout.setVisibility(View.VISIBLE);
                giftNumSelectBtn.setVisibility(View.VISIBLE);
                pkSwitchView.setVisibility(View.INVISIBLE);
                generalSwitchView.setVisibility(View.INVISIBLE);
                guardSwitchView.setVisibility(View.INVISIBLE);
                guard2SwitchView.setVisibility(View.INVISIBLE);
                fansSwitchView.setVisibility(VISIBLE);
                graffitiSwitchView.setVisibility(View.INVISIBLE);
                shopBagButton.setVisibility(View.GONE);
                shopBagButton.setImageResource(com.lormedex.feizao.R.drawable.icon_more_shangchen);

                if (!roomInfo.hasFans) {
                    fansTipLayout.setVisibility(VISIBLE);
                    fansMsgText.setText(Html.fromHtml(activity.getString(com.lormedex.feizao.R.string.live_fans_medal_to_fans_msg, "<font color = '#ff90c1'>" + roomInfo.fansGift + "</font>", "<br />")));
                } else {
                    fansTipLayout.setVisibility(GONE);
                }

                resetSelection();
                sendButton.setBackgroundResource(com.lormedex.feizao.R.drawable.btn_bg_gift_send_selector);
            }
        }

    }

    /**
     * 商城/座驾入口监听器
     */
    private class StoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The general, PK and graffiti tabs open the store, and the bag tab opens the cars
            // page. The guard and fans tabs hide this button, so they have no branch.
            if (switchType == SWITCH_GENERAL || switchType == SWITCH_PK || switchType == SWITCH_GRAFFITI) {
                String url = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
                UrlActivity.open(activity, url, activity instanceof LiveCameraStreamActivity, 0x204);

            } else if (switchType == SWITCH_GUARD) {
                String url = WebConstants.getFullWebMDomain(WebConstants.USER_CARS);
                UrlActivity.open(activity, url, activity instanceof LiveCameraStreamActivity, 0x204);
            }
        }
    }

    /**
     * 充值按钮监听器
     */
    private class RechargeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The click is always recorded, and with the room id when the room has one.
            MobclickAgent.onEvent(FeizaoApp.context, "rechargeInGiftPanel");
            if (roomInfo != null && roomInfo.id != null) {
                OperationHelper.build().onEvent("CilckRechargeButtonOfGiftPanel", roomInfo.id);
            }
            if (!LoginState.getInstance().isLogin) {
                // 未登录要求登录
                Utils.requestLoginOrRegister(activity, "充值需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            } else {
                // 已登录显示充值对话框
                ((LiveBaseActivity) activity).showRechargeDialog();
            }
        }
    }

    private class EditGiftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtils.debug(TAG, "OnEditGiftClick");
            // The count popup needs a selection, and blind boxes do not offer one.
            if (selectedGift == null) {
                ResourceUtils.showToast("请选择要赠送的礼物");
            } else {
                if (selectedGift.type != TYPE_BLIND_BOX) {
                    showGiftNumPopWindow();
                }
            }
        }
    }

    /**
     * 立即发送监听器
     */
    private class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // On the graffiti tab a send also dismisses both guide tips. The result of
            // sendSelectedGift is not used here.
            if (switchType == SWITCH_GRAFFITI) {
                guideTip1.setVisibility(GONE);
                guideTip5.setVisibility(GONE);
            }
            sendSelectedGift();
        }
    }

    private class BlindBoxClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Passes the selected gift's type, or 0 if nothing is selected, so the host can tell
            // blind-box hints from AR hints.
            if (listener != null) {
                listener.onHintClick(selectedGift != null ? selectedGift.type : 0);
            }
        }
    }

    /**
     * Loads the daily fans gift for the activity's lifetime. On success it stores the gift and
     * marks the dialog ready. If the dialog reports an unread gift, it shows the red dot on the
     * bag tab and tells the listener.
     */
    public void loadFansGift() {
        fansMedalService.loadDayFansGift()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveFansGift>() {
                    @Override
                    public void onSuccess(LiveFansGift liveGiftUserIndex) {
                        dayFansGift = liveGiftUserIndex;
                        fansGiftDialog.setReady(true);
                        if (fansGiftDialog.hasUnread()) {
                            guardUnreadImage.setVisibility(VISIBLE);
                            listener.setFansGiftVisible(true);
                        }
                    }

                    @Override
                    protected boolean onApiError(ApiException apiException) {
                        return false;
                    }
                });
    }

    /**
     * Clears the red dot first. The gift is handed over only if one has loaded and the dialog
     * allows it to be shown.
     */
    private void showDayFansGift() {
        Logger.info(TAG, "showDayFansGift ---------- ");
        guardUnreadImage.setVisibility(GONE);
        if (dayFansGift == null) {
            return;
        }
        if (!fansGiftDialog.canShow()) {
            return;
        }
        listener.setFansGiftVisible(false);
        fansGiftDialog.setGift(dayFansGift);
        // The dialog reports back to this panel.
        fansGiftDialog.setListener(this);
    }

    /**
     * Moves the tutorial forward by at most one step per call. Step 1 goes to 2 on the graffiti
     * tab outside graffiti mode, and steps 2 to 4 advance only while in graffiti mode;
     * onGraffitiPointsChanged supplies the point thresholds for steps 3 and 4. When the condition
     * fails, the tips are hidden and the step stays. The step is saved on every call, so later
     * panels resume from it.
     */
    private void showGuideStep() {
        Logger.info(TAG, "showGuideStep --- " + guideStep);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) guideTip1.getLayoutParams();
        if (guideStep == 1) {
            if (switchType == SWITCH_GRAFFITI && !isGraffitiMode) {
                // 提示点击第二个礼物
                guideStep = 2;
                guideTip1.setVisibility(VISIBLE);
                guideTip1.setText(R.string.graffiti_gift_2);
                // Raised 256dp from the bottom, above the gift grid.
                layoutParams.bottomMargin = ResourceUtils.dp2px(256);
                guideTip1.setLayoutParams(layoutParams);
            } else {
                guideTip1.setVisibility(GONE);
            }
        } else if (guideStep == 2) {
            if (isGraffitiMode) {
                // 提示绘制
                guideStep = 3;
                guideTip1.setVisibility(VISIBLE);
                guideTip1.setText(R.string.graffiti_gift_3);
                // For the drawing hint the tip leaves the bottom edge and is centered 140dp from
                // the top.
                layoutParams.removeRule(ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
                layoutParams.topMargin = ResourceUtils.dp2px(140);
                guideTip1.setLayoutParams(layoutParams);
            } else {
                guideTip1.setVisibility(GONE);
            }
        } else if (guideStep == 3) {
            if (isGraffitiMode) {
                // 绘制完成多选几个
                guideStep = 4;
                guideTip1.setVisibility(GONE);
                guideTip5.setVisibility(VISIBLE);
            } else {
                guideTip1.setVisibility(GONE);
                guideTip5.setVisibility(GONE);
            }
        } else if (guideStep == 4) {
            if (isGraffitiMode) {
                // 点击赠送
                guideStep = 5;
                guideTip1.setVisibility(VISIBLE);
                guideTip1.setText(R.string.graffiti_gift_4);
                // For the final hint the tip is anchored at the bottom right, 45dp up and 10dp in.
                layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
                layoutParams.removeRule(CENTER_HORIZONTAL);
                layoutParams.bottomMargin = ResourceUtils.dp2px(45);
                layoutParams.rightMargin = ResourceUtils.dp2px(10);
                guideTip1.setLayoutParams(layoutParams);
            } else {
                guideTip1.setVisibility(GONE);
                guideTip5.setVisibility(GONE);
            }
        }
        PreferenceUtils.putString(activity, GUIDE_GRAFFITI_STEP_KEY, "" + guideStep);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves graffiti mode and consumes the key. This works only while the panel has
        // focus, which init allows.
        if (keyCode == KeyEvent.KEYCODE_BACK && isGraffitiMode) {
            setGraffitiMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
