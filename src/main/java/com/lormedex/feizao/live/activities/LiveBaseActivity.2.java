package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.GraffitiAnimation;
import com.lormedex.feizao.live.ui.GraffitiDisplayView;
import com.lormedex.feizao.live.ui.HotRankManager;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.live.ui.LuckyProgressView;
import com.lormedex.feizao.live.ui.PlatformAnimation;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.ui.TypeTextView;
import com.lormedex.feizao.ui.util.HeadSVGAUtil;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.AppUtils;
import com.gj.effect.GJEffectView;
import com.guojiang.config.base.ChannelConfig;
import com.logger.core.Logger;
import com.opensource.svgaplayer.SVGAImageView;
import java.util.List;
import org.json.JSONObject;
import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.keyboard.KeyboardStateObserver;
import tv.guojiang.core.keyboard.PanelRootLayout;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Abstract, so lint's unregistered-activity check is suppressed. Only concrete subclasses can be
 * declared in the manifest.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        FansMedalView, CameraPreviewRelativeView.Listener, LiveFansMedalLayout.Listener,
        LiveWebSocketListener, ServiceRouteListener {
    public static final String TAG;
    protected static final String GUIDE_LIVE_STATISTICS_KEY = "guide_live_statistics";
    public static final int REQUEST_CODE_SHARE = 513;
    protected CameraPreviewRelativeView cameraPreview;
    protected SwipeBackLayout swipeBackLayout;
    protected FrameLayout recordScreenContainer;
    protected BroadcastDanmakuChannel broadcastChannelOne;
    protected BroadcastDanmakuChannel broadcastChannelTwo;
    protected LiveActivityLayout activityLayout;
    protected LinearLayout playingActivityLayout;
    protected LinearLayout playingActivityLeftLayout;
    protected ToggleButton barrageToggle;
    protected LivePKView pkView;
    protected ImageView liveStatisticsIcon;
    protected GraffitiDisplayView graffitiDisplayView;
    protected TextView giftTipView;
    protected LiveChatFragment chatFragment;
    protected FrameLayout chatContainer;
    protected TextView audienceCountView;
    protected FavorLayout favorLayout;
    protected Button chatButton;
    protected Button giftButton;
    protected View shareView;
    protected View topLayout;
    protected Button exitButton;
    protected RelativeLayout giftInfoLayout;
    protected FrameLayout userEntryLayout;
    protected LiveBaseActivity.ChatListCallback chatListCallback;
    protected ImageView firstChargeIcon;
    protected HotRankManager hotRankManager;
    protected TextView hotRankText;
    private FragmentManager fragmentManager;
    private SVGAImageView giftLuckySvga;
    private SVGAImageView levelUpSvga;
    private SVGAImageView platformEffectSvga;
    private SVGAImageView goldMaterialSvga;
    private LinearLayout danmuLayout;
    private DanmakuChannel danmakuChannelA;
    private DanmakuChannel danmakuChannelB;
    private LinearLayout chatLayout;
    private EditText chatInput;
    private ImageView emojiIcon;
    private ImageView clearMsgIcon;
    private Button sendButton;
    private ViewGroup titleContainer;
    private GJEffectView giftEffectView;
    private RelativeLayout mvpContainer;
    private GJEffectView mvpGiftEffectView;
    private ImageView giftUserPhoto;
    private TextView giftGifUserName;
    private TextView giftGifGiftName;
    private LinearLayout batterEffectLayout;
    private RelativeLayout countBonusTimesLayout;
    private RelativeLayout luckyContainer;
    private ImageView luckyIcon;
    private TextView luckyCountText;
    private TextView luckyBalanceText;
    private LuckyProgressView luckyProgress;
    private FrameLayout noticeContainer;
    private RippleBackground bonusRipple;
    private Button bonusTimesButton;
    private RelativeLayout emojiLayout;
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
    private TextView earnCoinText;
    private RelativeLayout rankingLayout;
    private ImageView chatUnreadIcon;
    private View shareUnreadView;
    private Button conversationButton;
    private TextView conversationUnreadView;
    private ImageView giftUnreadIcon;
    private LinearLayout bottomMenuLayout;
    private View menuDivider;
    private TypeTextView levelUpTipText1;
    private TypeTextView levelUpTipText2;
    private TypeTextView levelUpTipText3;
    private RelativeLayout levelUpLayout;
    private ImageView levelUpBg;
    private ImageView anchorLevelIcon;
    private ImageView anchorLevelAnimIcon;
    private RelativeLayout gameLayout;
    private ImageView gameUnreadIcon;
    private LiveBoxLayout liveBoxLayout;
    private ImageView broadcastCardIcon;
    private TextView broadcastCardCountText;
    private LinearLayout broadcastCardLayout;
    private TextView bonusTimesTimeView;
    private RelativeLayout bonusTimesLayout;
    private ImageView bonusTimesImage;
    private ImageView bonusTimesNumBg;
    private View userEntryView;
    private ImageView entryLevelIcon;
    private ImageView entryEffectBackground;
    private TypeTextView entryText;
    private TextView guardEntryText;
    private GJEffectView entryEffectView;
    private TextView quickSpeakText;
    private RecyclerView quickSpeakList;
    private Button openDescButton;
    private KeyboardStateObserver keyboardObserver;
    private KeyboardHelper keyboardHelper;
    private PlatformAnimation platformAnimation;
    private HeadSVGAUtil headSvgaUtil;
    private GraffitiAnimation graffitiAnimation;
    private View rootView;
    private PanelRootLayout panelRoot;
    private LiveWelfareLayout welfareLayout;
    private CornerImageView mvpAvatar;
    private TextView mvpNicknameText;
    private SVGAImageView avatarBoxSvga;
    /**
     * Holds the three gift group layouts in group1, group2, group3 order. Filled in initWidgets.
     */
    protected List<RelativeLayout> layoutList;

    public static class EmptyHolder {}

    /**
     * Click handler that forwards the JSON stored in the clicked view's tag to onBarrageHeadClick.
     */
    private class JsonTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // The tag is expected to be a JSONObject. A different tag type fails the cast and
                // is printed, so the click does nothing. A null tag reaches onBarrageHeadClick as
                // null.
                JSONObject jsonObject = (JSONObject) view.getTag();
                LiveBaseActivity.this.onBarrageHeadClick(jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Touching the chat list closes the keyboard and any open input panel.
     */
    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {
        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            // keyboardHelper is assigned only in setupKeyboard at the end of initWidgets. This
            // listener reads it at touch time, after initWidgets has finished on the main thread,
            // so it sees a value.
            LiveBaseActivity.this.keyboardHelper.hidePanelsAndKeyboard();
            // Returns false, so the chat touch is reported as not handled and hiding the keyboard
            // does not take the gesture away from the chat.
            return false;
        }
    }

    /**
     * On share dialog dismissal, looks up the "SocialShareDialog" fragment, notifies the share
     * dialog and may queue the one-yuan fans task.
     */
    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (LiveBaseActivity.this.getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    LiveBaseActivity.this.getSupportFragmentManager().beginTransaction()
                            .remove(LiveBaseActivity.this.getSupportFragmentManager()
                            .findFragmentByTag("SocialShareDialog"));
                }
                // Any exception from the fragment lookup or from onDismissed is caught and
                // printed. This lets the task below still be posted.
                if (LiveBaseActivity.this.socialShareDialog != null) {
                    LiveBaseActivity.this.socialShareDialog.onDismissed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task is posted rather than run inline, so it starts after this dismiss callback
            // returns. It runs only when the flag is set and a handler exists.
            if (LiveBaseActivity.this.isOneYuanTaskEnabled && LiveBaseActivity.this.handler != null) {
                LiveBaseActivity.this.handler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * Looks up every live room view, adds the chat fragment and wires animations and the keyboard.
     * Later steps depend on views found earlier, so keep the order of lookups before their users.
     */
    @Override
    protected void initWidgets() {
        rootView = findViewById(com.didazb.tv.R.id.rootView);
        // The PK view is built in code, not found in the layout.
        pkView = new LivePKView(this);
        swipeBackLayout = (SwipeBackLayout) findViewById(com.lormedex.feizao.R.id.swipebacklayout);
        // Attaches swipe-back to the hosting activity. The layout must contain swipebacklayout, or
        // this call fails on null.
        swipeBackLayout.attachToActivity(baseActivity);
        batterEffectLayout = (LinearLayout) findViewById(com.lormedex.feizao.R.id.live_batter_effect_layout);
        entryEffectView = (GJEffectView) findViewById(com.didazb.tv.R.id.live_entry_effect);
        giftEffectView = (GJEffectView) findViewById(com.didazb.tv.R.id.live_gift_effect);
        mvpContainer = (RelativeLayout) findViewById(com.didazb.tv.R.id.rl_mvp_container);
        mvpGiftEffectView = (GJEffectView) findViewById(com.didazb.tv.R.id.live_gift_effect_mvp);
        giftInfoLayout = (RelativeLayout) findViewById(com.didazb.tv.R.id.live_gift_gifview_info);
        giftUserPhoto = (ImageView) findViewById(com.didazb.tv.R.id.item_gif_user_photo);
        giftGifUserName = (TextView) findViewById(com.didazb.tv.R.id.item_gif_user_name);
        giftGifGiftName = (TextView) findViewById(com.didazb.tv.R.id.item_gif_gift_name);
        // layoutList must already be non-null before initWidgets runs, because nothing here
        // creates it. Each group is added and then read back by index, so the indices 0, 1 and 2
        // only hold if the list starts empty and these three adds keep their order.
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
        FrameLayout entryLayout = this.userEntryLayout;
        // userEntryView and userEntryLayout refer to the same layout. The entry child views below
        // are searched inside it rather than in the whole window.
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
        giftUnreadIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.live_gift_unread);
        favorLayout = (FavorLayout) findViewById(com.lormedex.feizao.R.id.favorLayout);
        countBonusTimesLayout = (RelativeLayout) findViewById(com.lormedex.feizao.R.id.live_gift_rl_count_bonus_times);
        luckyContainer = (RelativeLayout) findViewById(com.didazb.tv.R.id.rlLuckyContainer);
        luckyIcon = (ImageView) findViewById(com.didazb.tv.R.id.ivLuckyIcon);
        luckyCountText = (TextView) findViewById(com.didazb.tv.R.id.tvLuckyCount);
        luckyBalanceText = (TextView) findViewById(com.didazb.tv.R.id.tvLuckyBalance);
        luckyProgress = (LuckyProgressView) findViewById(com.didazb.tv.R.id.luckProgress);
        bonusTimesLayout = (RelativeLayout) findViewById(com.lormedex.feizao.R.id.live_gift_rl_bonus_times);
        bonusTimesNumBg = (ImageView) findViewById(com.lormedex.feizao.R.id.live_gift_bonus_times_num_bg);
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
        topLayout = findViewById(com.lormedex.feizao.R.id.live_top_layout1);
        recordScreenContainer = (FrameLayout) findViewById(com.didazb.tv.R.id.flRecordScreen);
        // chatListCallback must exist before the fragment is built, since it is passed to the
        // constructor.
        chatListCallback = new LiveBaseActivity.ChatListCallback();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // canShowGift() is read once here, so later changes to its result do not reach this
        // fragment.
        chatFragment = new LiveChatFragment(chatListCallback, canShowGift());
        chatFragment.setOnChatTouchListener(new ChatTouchListener());
        transaction.replace(com.didazb.tv.R.id.live_chat_fragment, chatFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // a replace made after that point may be lost on restore. The commit is also asynchronous,
        // so the chat fragment's own views are not ready when this method returns.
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
        // hotRankText is found just above, before the manager is created.
        hotRankManager = new HotRankManager(this);
        giftPanel = new GiftPanelView(baseActivity);
        // giftPanel is created just above, so it is already assigned when initGiftDialog runs.
        initGiftDialog();
        liveBoxLayout = (LiveBoxLayout) findViewById(com.lormedex.feizao.R.id.live_box_layout);
        broadcastCardIcon = (ImageView) findViewById(com.lormedex.feizao.R.id.iv_broadcast_card);
        broadcastCardCountText = (TextView) findViewById(com.lormedex.feizao.R.id.tv_broadcast_card_count);
        broadcastCardLayout = (LinearLayout) findViewById(com.lormedex.feizao.R.id.ll_broadcast_card);
        // The broadcast card views are looked up first, so they are assigned before
        // initBroadcastCard runs.
        initBroadcastCard();
        firstChargeIcon = (ImageView) findViewById(com.didazb.tv.R.id.iv_first_charge);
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
        // 8 is View.GONE, so in LiveCameraStreamActivity the quick speak entry takes no space in
        // the input row.
        if (this instanceof LiveCameraStreamActivity) {
            quickSpeakText.setVisibility(8);
        }
        quickSpeakList = (RecyclerView) findViewById(com.lormedex.feizao.R.id.panel_quick_speak);
        mvpAvatar = (CornerImageView) findViewById(com.didazb.tv.R.id.civMVP);
        mvpNicknameText = (TextView) findViewById(com.didazb.tv.R.id.tvMvpNickname);
        openDescButton = (Button) findViewById(com.didazb.tv.R.id.btn_open_des);
        // Only channel type 7 switches the earned total, its label and the hot rank text to the
        // 333333 color resource. All other channels keep the layout colors.
        if (7 == ChannelConfig.getInstance().channelType) {
            TextView totalLabel = (TextView) findViewById(com.didazb.tv.R.id.playing_p_total_label);
            earnCoinText.setTextColor(getResources().getColor(com.didazb.tv.R.color.a_bg_color_333333));
            totalLabel.setTextColor(getResources().getColor(com.didazb.tv.R.color.a_bg_color_333333));
            hotRankText.setTextColor(getResources().getColor(com.didazb.tv.R.color.a_bg_color_333333));
        }
        if (canShowGift() || !AppConfig.getInstance().isUserShowShareMenuRed) {
            boolean isUserShowRecordPoint = AppConfig.getInstance().isUserShowRecordPoint;
        }
        // The width is 60 or 17, depending on isWideLevelIcon, passed through b_2.a. The height
        // comes from the icon_level_height dimension. Changing LayoutParams in place does not lay
        // the view out again, so requestLayout must follow both assignments.
        entryLevelIcon.getLayoutParams().width = com.scwang.smartrefresh.layout.util.b_2.a(AppUtils.isWideLevelIcon() ? 60.0F
                : 17.0F);
        entryLevelIcon.getLayoutParams().height = (int) ResourceUtils.getDimension(com.didazb.tv.R.dimen.icon_level_height);
        entryLevelIcon.requestLayout();
        // These helpers wrap views found above (platformEffectSvga, graffitiDisplayView,
        // avatarBoxSvga). Moving this block before those lookups would hand them null.
        platformAnimation = new PlatformAnimation(platformEffectSvga);
        graffitiAnimation = new GraffitiAnimation(graffitiDisplayView);
        // Registered as lifecycle observers so they receive this activity's lifecycle events
        // without being called by hand.
        getLifecycle().addObserver(platformAnimation);
        getLifecycle().addObserver(graffitiAnimation);
        headSvgaUtil = new HeadSVGAUtil(avatarBoxSvga);
        getLifecycle().addObserver(headSvgaUtil);
        // Runs last because it needs panelRoot, chatInput and all six panel trigger and panel
        // views assigned.
        setupKeyboard();
    }

    /**
     * Binds the emoji, fans medal and quick speak panels to the input box and tracks keyboard changes.
     */
    private void setupKeyboard() {
        View aboveInputHelper = findViewById(com.didazb.tv.R.id.aboveInputHelper);
        keyboardObserver = new KeyboardStateObserver(this);
        keyboardHelper = new KeyboardHelper(panelRoot, chatInput);
        // The observer is handed to the helper before start() below, so no keyboard change is
        // missed between the two calls.
        keyboardHelper.setKeyboardObserver(keyboardObserver);
        LiveBaseActivity activity = this;
        // Each binding pairs a trigger view with the panel it opens: emoji icon to emoji panel,
        // medal entry to fans medal panel, quick speak text to quick speak list.
        keyboardHelper.bindPanels((panelView, switchToPanel) -> activity.onPanelSwitch(panelView, switchToPanel),
                new KeyboardHelper.PanelBinding[]{new KeyboardHelper.PanelBinding(emojiIcon, emojiLayout),
                new KeyboardHelper.PanelBinding(medalLayout, fansMedalLayout),
                new KeyboardHelper.PanelBinding(quickSpeakText, quickSpeakList)});
        // aboveInputHelper is captured here so the toggle handler can act on the area above the
        // input.
        keyboardHelper.setOnKeyboardToggleListener((visible, height) -> activity.onKeyboardToggle(aboveInputHelper, visible, height));
        keyboardObserver.start();
        // A tap above the input closes both the keyboard and any open panel.
        aboveInputHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveBaseActivity.this.keyboardHelper.hidePanelsAndKeyboard();
            }
        });
    }

    /**
     * Refreshes the state of the panel just switched to or from, then logs the direction.
     */
    private void onPanelSwitch(View view, boolean switchToPanel) {
        refreshPanelState(view);
        Logger.debug((Object) ("isSwitchToPanel : " + switchToPanel));
    }
}
