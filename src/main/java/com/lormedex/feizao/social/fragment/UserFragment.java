package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.FeedbackActivity;
import com.lormedex.feizao.activities.PhoneBindActivity;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.common.DailySignChecker;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.fansmedal.activity.AnchorAboutActivity;
import com.lormedex.feizao.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.activity.EditUserInfoActivity;
import com.lormedex.feizao.social.activity.UserGiftsActivity;
import com.lormedex.feizao.social.activity.WatchHistoryActivity;
import com.lormedex.feizao.social.contract.UserContract;
import com.lormedex.feizao.social.presenter.UserPresenter;
import com.lormedex.feizao.ui.util.HeadSVGAUtil;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.act.FollowingActivity;
import com.lormedex.feizao.user.act.RedeemCodeActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.FirstCharge;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AppUtils;
import com.gj.basemodule.utils.ConstellationUtils;
import com.guojiang.base.theme.ThemeManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.sobot.chat.SobotApi;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import tv.guojiang.core.util.NumberUtils;
import tv.guojiang.core.util.ResourceUtils;

/**
 * The "me" tab: shows the cached profile from UserInfoConfig, links to the account pages, and
 * tracks the customer-service unread count through a broadcast receiver and EventBus.
 */
public class UserFragment extends BaseMvpFragment implements View.OnClickListener, UserContract.UserContractView {
    /**
     * Request codes matched in onActivityResult.
     */
    private static final int REQUEST_EDIT_USER_INFO = 241;
    private static final int REQUEST_FOLLOW_LIST = 256;
    private static final int REQUEST_URL = 513;

    ImageView avatar;
    TextView bio;
    TextView guardCount, followersCount, followingCount;
    TextView verifiedUser, gender, constellation;
    TextView userId;
    TextView nickname, balance, incomeTitle, income;
    RelativeLayout incomeGroup;
    TextView level;
    private RelativeLayout redeemCodeGroup;
    RelativeLayout anchorAboutGroup;
    TextView newProducts;
    RelativeLayout redPacketGroup;
    RelativeLayout bindPhoneGroup;
    SwipeRefreshLayout swipeRefresh;
    TextView customerUnread;
    TextView userMedals;
    GifImageView chatGif;
    ImageView firstChargeIcon;
    Button copyButton;
    ViewGroup giftsGroup;
    SVGAImageView avatarBox;

    private UserContract.UserContractPresenter presenter;
    private View signGroup;

    private BroadcastReceiver receiver;

    private HeadSVGAUtil headSvgaUtil;


    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected int getLayoutRes() {
        // The theme style and the audio build together pick the layout, so some views exist only
        // in some layouts; anything looked up that way is null-checked before use.
        if (ThemeManager.getInstance().themeStyle == 7) {
            return AppUtils.isAudioVersion() ? R.layout.fragment_user_theme_7_audio : R.layout.fragment_user_theme_7;
        } else if (ThemeManager.getInstance().themeStyle == 6) {
            return AppUtils.isAudioVersion() ? R.layout.fragment_user_theme_6_audio : R.layout.fragment_user_theme_6;
        } else if (ThemeManager.getInstance().themeStyle == 8) {
            return R.layout.fragment_user_theme_8;
        } else if (ThemeManager.getInstance().themeStyle == 1) {
            return AppUtils.isAudioVersion() ? R.layout.fragment_user_audio : R.layout.fragment_user;
        }
        return AppUtils.isAudioVersion() ? R.layout.fragment_user_new_audio : R.layout.fragment_user_new;
    }

    @Override
    protected void initMembers() {
        avatar = (ImageView) mRootView.findViewById(R.id.iv_avatar);
        bio = (TextView) mRootView.findViewById(R.id.tv_bio);
        guardCount = (TextView) mRootView.findViewById(R.id.tv_guard_count);
        followersCount = (TextView) mRootView.findViewById(R.id.tv_followers_count);
        followingCount = (TextView) mRootView.findViewById(R.id.tv_following_count);
        verifiedUser = (TextView) mRootView.findViewById(R.id.tv_v_user);
        gender = (TextView) mRootView.findViewById(R.id.tv_gender);
        constellation = (TextView) mRootView.findViewById(R.id.tv_constellation);
        userId = (TextView) mRootView.findViewById(R.id.tv_user_id);
        nickname = (TextView) mRootView.findViewById(R.id.tv_nickname);
        balance = (TextView) mRootView.findViewById(R.id.tv_balance);
        incomeTitle = (TextView) mRootView.findViewById(R.id.tv_income_title);
        income = (TextView) mRootView.findViewById(R.id.tv_income);
        incomeGroup = (RelativeLayout) mRootView.findViewById(R.id.group_income);
        level = (TextView) mRootView.findViewById(R.id.tv_level);
        anchorAboutGroup = (RelativeLayout) mRootView.findViewById(R.id.group_anchor_about);
        newProducts = (TextView) mRootView.findViewById(R.id.tv_new_products);
        redPacketGroup = (RelativeLayout) mRootView.findViewById(R.id.group_red_packet);
        bindPhoneGroup = (RelativeLayout) mRootView.findViewById(R.id.group_bind_phone);
        swipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        customerUnread = (TextView) mRootView.findViewById(R.id.tv_customer_unread);
        userMedals = (TextView) mRootView.findViewById(R.id.tv_user_medals);
        chatGif = (GifImageView) mRootView.findViewById(R.id.chat_gif);
        firstChargeIcon = (ImageView) mRootView.findViewById(R.id.iv_first_charge);
        copyButton = (Button) mRootView.findViewById(R.id.btn_copy);
        giftsGroup = (ViewGroup) mRootView.findViewById(R.id.group_gifts);
        avatarBox = (SVGAImageView) mRootView.findViewById(R.id.iv_avatar_box);

        redeemCodeGroup = (RelativeLayout) mRootView.findViewById(R.id.group_redeem_code);

        signGroup = mRootView.findViewById(R.id.group_sign);
        // The sign-in entry is absent in some layouts, so it is checked for null here and where
        // its listener is set.
        if (signGroup != null) {
            // 签到入口
            signGroup.setVisibility(AppConfig.getInstance().showSign?View.VISIBLE:View.GONE);
        }

        swipeRefresh.setColorSchemeResources(R.color.a_bg_color_da500e, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The back button is looked up only for theme 6.
        if (ThemeManager.getInstance().themeStyle == 6) {
            mRootView.findViewById(R.id.rlBack).setOnClickListener(v -> onBackClick(v));
        }

        // the presenter registers itself through setPresenter
        new UserPresenter(this);
        // Must come after the constructor above: presenter stays null until UserPresenter calls
        // setPresenter, and this call would throw without it.
        presenter.loadUserInfo();

        giftsGroup.setVisibility(AppUtils.isAudioVersion() ? View.VISIBLE : View.GONE);

        initUnreadMessages();
    }

    /**
     * 返回
     * @param v
     */
    private void onBackClick(View v) {
        mActivity.finish();
    }

    private void initUnreadMessages() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        receiver = new MyCustomerReceiver();
        // Registered once per view setup; onDestroy unregisters this same receiver, so the two
        // must stay paired.
        mActivity.registerReceiver(receiver, intentFilter);
        // Unread count at startup is queried with a null user, while openService queries with the
        // beauty ID.
        int number = SobotApi.getUnreadMsg(mActivity,null);
        if (number > 0) {
            customerUnread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, e.g. 150 shows "99+".
            customerUnread.setText(number > 99 ? "99+" : ""+number);
        }else {
            customerUnread.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setEventsListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshUserInfo();
            }
        });
        // Only theme 7 makes the whole edit row clickable; the edit text is wired for every theme
        // below.
        if (7 == ThemeManager.getInstance().themeStyle) {
            // 点击整行进入用户编辑页面
            mRootView.findViewById(R.id.ry_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(FeizaoApp.appContext, "editInpersonalPage");
                    EditUserInfoActivity.start(mActivity, REQUEST_EDIT_USER_INFO);
                }
            });
        }
        mRootView.findViewById(R.id.tv_edit).setOnClickListener(v -> onEditClick(v));
        mRootView.findViewById(R.id.tv_guard).setOnClickListener(v -> onGuardClick(v));
        guardCount.setOnClickListener(v -> onGuardCountClick(v));
        followersCount.setOnClickListener(v -> onFollowersCountClick(v));
        mRootView.findViewById(R.id.tv_followers).setOnClickListener(v -> onFollowersClick(v));
        followingCount.setOnClickListener(v -> onFollowingCountClick(v));
        mRootView.findViewById(R.id.tv_following).setOnClickListener(v -> onFollowingClick(v));
        mRootView.findViewById(R.id.group_settings).setOnClickListener(v -> onSettingsClick(v));
        mRootView.findViewById(R.id.iv_bind_phone).setOnClickListener(v -> onBindPhoneClick(v));
        mRootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(v -> onCloseBindPhoneClick(v));
        mRootView.findViewById(R.id.btn_copy).setOnClickListener(v -> onCopyClick(v));
        mRootView.findViewById(R.id.group_balance).setOnClickListener(v -> onBalanceClick(v));
        mRootView.findViewById(R.id.group_cars).setOnClickListener(v -> onCarsClick(v));
        mRootView.findViewById(R.id.group_props).setOnClickListener(v -> onPropsClick(v));
        mRootView.findViewById(R.id.group_feedback).setOnClickListener(v -> onFeedbackClick(v));
        mRootView.findViewById(R.id.group_service).setOnClickListener(v -> onServiceClick(v));
        mRootView.findViewById(R.id.group_level).setOnClickListener(v -> onLevelClick(v));
        mRootView.findViewById(R.id.group_store).setOnClickListener(v -> onStoreClick(v));
        mRootView.findViewById(R.id.group_fans_medal).setOnClickListener(v -> onFansMedalClick(v));
        mRootView.findViewById(R.id.group_vip_center).setOnClickListener(v -> onVipCenterClick(v));
        incomeGroup.setOnClickListener(v -> onIncomeClick(v));
        anchorAboutGroup.setOnClickListener(v -> onAnchorAboutClick(v));
        redPacketGroup.setOnClickListener(v -> onRedPacketClick(v));
        giftsGroup.setOnClickListener(v -> onGiftsClick(v));
        if (signGroup != null) {
            signGroup.setOnClickListener(v -> onSignClick(v));
        }

        // The history entry is absent in some layouts.
        View history = mRootView.findViewById(R.id.group_history);
        if (history != null) {
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WatchHistoryActivity.start(getContext());
                }
            });
        }

        if (redeemCodeGroup != null) redeemCodeGroup.setOnClickListener(v -> onRedeemCodeClick(v));
        // The start of the user's own broadcast, in the layouts that have it.
        View live = mRootView.findViewById(R.id.group_live);
        if (live != null) {
            live.setOnClickListener(v -> UserSettingFragment.startLive(mActivity, this));
        }
    }

    /**
     * Copies the beauty ID as plain text; an empty ID is copied as an empty string.
     */
    public void copyBeautyId() {
        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId));
        ResourceUtils.showToast(getString(R.string.me_copy_finish));
    }

    @Override
    public void onClick(View view) {

    }

    private void onEditClick(View v) {
        editUserInfo();
    }

    private void onGuardClick(View v) {
        openGuardList();
    }

    private void onGuardCountClick(View v) {
        openGuardList();
    }

    private void onFollowersCountClick(View v) {
        openFollowers();
    }

    private void onFollowersClick(View v) {
        openFollowers();
    }

    private void onFollowingCountClick(View v) {
        openFollowing();
    }

    private void onFollowingClick(View v) {
        openFollowing();
    }

    private void onSettingsClick(View v) {
        openSettings();
    }

    private void onBindPhoneClick(View v) {
        openBindPhone();
    }

    private void onCloseBindPhoneClick(View v) {
        hideBindPhone();
    }

    private void onCopyClick(View v) {
        copyBeautyId();
    }

    private void onBalanceClick(View v) {
        openRecharge();
    }

    private void onCarsClick(View v) {
        openCars();
    }

    private void onPropsClick(View v) {
        openProps();
    }

    private void onFeedbackClick(View v) {
        openFeedback();
    }

    private void onServiceClick(View v) {
        openService();
    }

    private void onLevelClick(View v) {
        openLevel();
    }

    private void onStoreClick(View v) {
        openStore();
    }

    private void onFansMedalClick(View v) {
        openFansMedal();
    }

    private void onVipCenterClick(View v) {
        openSocialPay();
    }

    private void onIncomeClick(View v) {
        openIncome();
    }

    private void onAnchorAboutClick(View v) {
        openAnchorAbout();
    }

    private void onRedPacketClick(View v) {
        openRedPacket();
    }

    private void onGiftsClick(View v) {
        openGifts();
    }

    private void onSignClick(View v) {
        // Clicks within 500 ms of the previous one are ignored so the sign dialog opens once.
        if (Utils.isFastDoubleClick(500L)) {
            return;
        }
        OperationHelper.build().onEvent("Click_SignIn_MyPage");
        new DailySignChecker().showSign(mActivity, true);

    }

    private void onRedeemCodeClick(View v) {
        openRedeemCode();
    }

    @Override
    public void setPresenter(UserContract.UserContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateUserInfo() {
        String headPic = UserInfoConfig.getInstance().headPic;
        String nickname = UserInfoConfig.getInstance().nickname;
        String myBalance = UserInfoConfig.getInstance().coin;
        String info = UserInfoConfig.getInstance().signature;
        String userLevel = UserInfoConfig.getInstance().level + "";
        String userVinfo = UserInfoConfig.getInstance().verifyInfo;
        String usermodel = UserInfoConfig.getInstance().moderatorLevel + "";
        String fansmedal = UserInfoConfig.getInstance().fansMedal;
        boolean vIcon = UserInfoConfig.getInstance().isVerifyed();
        int userSex = UserInfoConfig.getInstance().sex;
        String income = UserInfoConfig.getInstance().incomeAvailable;
        int fansNum = UserInfoConfig.getInstance().fansNum;
        int attentionNum = UserInfoConfig.getInstance().attentionNum;
        int guardNum = UserInfoConfig.getInstance().guardNum;
        boolean isRecordMobile = UserInfoConfig.getInstance().recordMobile;
        boolean hasNewShop = AppConfig.getInstance().hasNewShop();
        String birdthday = UserInfoConfig.getInstance().birthday;
        String runeIco = UserInfoConfig.getInstance().vip;
        FirstCharge firstCharge = UserInfoConfig.getInstance().encourageFirstRechargeInfo;
        String headPicFrame = UserInfoConfig.getInstance().headPicFrame;
        String headPicFrameEffect = UserInfoConfig.getInstance().headPicFrameEffect;
        int type = UserInfoConfig.getInstance().type;

        // Empty or null picture paths pass unchanged to the image loader.
        if (!TextUtils.isEmpty(headPic)) {
            if (headPic.indexOf("://") == -1) {
                headPic = "file://" + headPic;
            }
        }

        this.nickname.setText(nickname);

        String beautyId = UserInfoConfig.getInstance().beautyId;
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().fuidText)) {
            this.userId.setText(ResourceUtils.getString(R.string.beauty_user_id, UserInfoConfig.getInstance().fuidText, beautyId));
        } else {
            this.userId.setText(ResourceUtils.getString(R.string.user_id, beautyId));
        }

        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().fuidColor)) {
            // fuidColor must be a color string that Color.parseColor accepts, or this throws
            // IllegalArgumentException.
            this.userId.setTextColor(Color.parseColor(UserInfoConfig.getInstance().fuidColor));
        } else if(6 == ThemeManager.getInstance().themeStyle || 7 == ThemeManager.getInstance().themeStyle || 8 == ThemeManager.getInstance().themeStyle) {
            this.userId.setTextColor(getResources().getColor(R.color.a_text_color_333333));
        } else {
            this.userId.setTextColor(getResources().getColor(R.color.white));
        }

        // Only sex 1 gets the male icons; every other value, including 0, gets the female ones.
        int userSexDrawableId = userSex == 1 ?
                R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int userSexDrawableBg = userSex == 1 ?
                R.drawable.bg_user_male : R.drawable.bg_user_female;
        int userAnchorDefaultIconId = userSex == 1 ?
                R.drawable.bg_me_head_mam : R.drawable.bg_me_head_woman;
        // Theme 7 loads the avatar without the sex-based placeholder.
        if (7 == ThemeManager.getInstance().themeStyle) {
            ImageLoader.getInstance().loadImage(FeizaoApp.appContext, avatar, headPic);
        } else {
            ImageLoader.getInstance().loadImageWithPlaceholder(FeizaoApp.appContext, avatar, headPic, userAnchorDefaultIconId, userAnchorDefaultIconId);
        }
        // Only the left icon needs bounds; the background drawable is sized by the view.
        Drawable drawable1 = getResources().getDrawable(userSexDrawableId);
        Drawable drawable2 = getResources().getDrawable(userSexDrawableBg);
        // 设置边界，如果缺少这一步，TextView是不会显示的
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        //设置drawableLeft
        gender.setCompoundDrawables(drawable1, null, null, null);
        //设置背景
        gender.setBackgroundDrawable(drawable2);

        // Birthday is expected as three numeric parts joined by "-"; any other number of parts
        // skips age and constellation, but three parts that are not numeric make Integer.valueOf
        // throw.
        String[] birthdays = birdthday.split("-");
        boolean hasConstellation = false;
        // Theme 6 never shows age or constellation, whatever the birthday holds.
        if (birthdays.length == 3 && ThemeManager.getInstance().themeStyle != 6) {
            // Age is the current year minus the year part only, so a year part after the current
            // year gives a negative age and the gender label keeps its old text.
            int age = ConstellationUtils.getCurrentYear() - Integer.valueOf(birthdays[0]);
            if (age >= 0) {
                gender.setText(String.valueOf(age));
            }

            int constellationResId = ConstellationUtils.getConstellation(Integer.valueOf(birthdays[1]), Integer.valueOf(birthdays[2]));
            Drawable constellationDrawable3 = getResources().getDrawable(R.drawable.bg_user_constellation);
            //设置背景
            constellation.setBackgroundDrawable(constellationDrawable3);
            constellation.setText(constellationResId);
            hasConstellation = true;
        }

        // Set on every call so a constellation from an earlier refresh is hidden once the birthday
        // no longer parses.
        constellation.setVisibility(hasConstellation ? View.VISIBLE : View.GONE);

        // Theme 6 never shows the verified label.
        if (!TextUtils.isEmpty(userVinfo) && ThemeManager.getInstance().themeStyle != 6) {
            verifiedUser.setVisibility(View.VISIBLE);
            verifiedUser.setText(getString(R.string.common_verify_info, userVinfo));
        } else {
            verifiedUser.setVisibility(View.GONE);
        }

        info = TextUtils.isEmpty(info) ? getString(R.string.empty_bio) : info;
        bio.setText(info);
        followersCount.setText(NumberUtils.formatNumber(fansNum));
        followingCount.setText(NumberUtils.formatNumber(attentionNum));
        guardCount.setText(NumberUtils.formatNumber(guardNum));
        SpannableStringBuilder medals = new SpannableStringBuilder();
        // Badge icons are drawn at the level icon height from resources.
        int intrinsicy = (int) getResources().getDimension(
                R.dimen.icon_level_height);

        // 主播等级
        if (type == 2 || type == 5) {
            anchorAboutGroup.setVisibility(View.VISIBLE);
            medals.append(" ").append(
                    Utils.getImageToSpannableString(userMedals, Utils
                            .getLevelImageResourceUri(
                                    Constants.USER_ANCHOR_LEVEL_PIX, usermodel),
                            intrinsicy));
        } else {
            anchorAboutGroup.setVisibility(View.GONE);
        }

        // 观众等级
        if (!TextUtils.isEmpty(userLevel)) {
            int userLevelValue = Integer.parseInt(userLevel) + 1;
            this.level.setText(userLevelValue + "");
            medals.append(" ").append(Utils.getImageToSpannableString(userMedals,
                    Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, userLevel), intrinsicy));
        }

        // 粉丝勋章
        if (!AppUtils.isAudioVersion()) {
            // When an animated medal is worn it is shown alone; the static fans medal is added
            // only when there is no animated one.
            if (UserInfoConfig.getInstance().gifMedal != null && !TextUtils.isEmpty(UserInfoConfig.getInstance().gifMedal.getGifName())) {
                // 同时佩戴动态勋章和静态勋章时，只显示动态勋章
                chatGif.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = chatGif.getLayoutParams();
                // Width follows the medal's aspect rate from a fixed layout height, e.g. height 40
                // px and rate 2.5 give width 100 px.
                layoutParams.width = (int)(layoutParams.height * UserInfoConfig.getInstance().gifMedal.getRate());
                chatGif.setLayoutParams(layoutParams);

                ImageLoader.getInstance().loadGif(mActivity, chatGif, UserInfoConfig.getInstance().gifMedal.getGifName());
            } else {
                chatGif.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(fansmedal)) {
                    int fansMedalWidth = (int)ResourceUtils.getDimension(R.dimen.fans_medal_width);
                    int fansMedalHeight = (int)ResourceUtils.getDimension(R.dimen.fans_medal_height);
                    // Static medal image address is the configured base plus the medal name.
                    medals.append(" ").append(Utils.getImageToSpannableString(userMedals, AppConfig.getInstance().usermodel_base + fansmedal, fansMedalWidth, fansMedalHeight));
                }
            }

        }

        // Each badge is preceded by a space, so the text starts with one when any badge is
        // present.
        userMedals.setText(medals);


        // Only null hides the income row; an empty string still shows it with empty text.
        if (income != null) {
            incomeGroup.setVisibility(View.VISIBLE);
            this.income.setText(income);
        } else {
            incomeGroup.setVisibility(View.GONE);
        }

        // An empty balance leaves the previous text. Outside themes 6, 7 and 8 the balance is
        // HTML-escaped before going into the markup so its characters show as plain text.
        if (!Utils.isStrEmpty(myBalance)) {
            if(6 != ThemeManager.getInstance().themeStyle && 7 != ThemeManager.getInstance().themeStyle && 8 != ThemeManager.getInstance().themeStyle) {
                balance.setText(Html.fromHtml(mActivity.getResources().getString(R.string.me_balance_text)+"<font color='" +
                        String.format("#%06X", 0xFFFFFF & ResourceUtils.getColor(R.color.a_text_color_ff0071)) + "'> " + TextUtils.htmlEncode(myBalance) + "</font>"));
            } else {
                balance.setText(myBalance);
            }
        }
        // Hidden when a phone is already recorded or when the user dismissed the prompt; that
        // dismissal is stored by hideBindPhone, so it survives later refreshes.
        if (isRecordMobile || UserInfoConfig.getInstance().isHideBindPhone) {
            bindPhoneGroup.setVisibility(View.GONE);
        } else {
            bindPhoneGroup.setVisibility(View.VISIBLE);
        }

        // Theme 7 never shows the new-product tag.
        if (hasNewShop) {
            if (7 == ThemeManager.getInstance().themeStyle) {
                newProducts.setVisibility(View.GONE);
            } else {
                newProducts.setVisibility(View.VISIBLE);
            }
        } else {
            newProducts.setVisibility(View.GONE);
        }

        // The first-charge icon shows only outside the audio build and outside themes 6, 7 and 8,
        // and only when the server marks it shown.
        if (!AppUtils.isAudioVersion() && (firstCharge != null && firstCharge.isShow && ThemeManager.getInstance().themeStyle != 6 && ThemeManager.getInstance().themeStyle != 7 && ThemeManager.getInstance().themeStyle != 8)) {
            firstChargeIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mActivity, firstChargeIcon, firstCharge.imagePrefix + firstCharge.homeImageName);
        } else {
            firstChargeIcon.setVisibility(View.GONE);
        }

        if (avatarBox != null) {
            if (TextUtils.isEmpty(headPicFrame) && TextUtils.isEmpty(headPicFrameEffect)) {
                avatarBox.setVisibility(View.GONE);
            } else {
                avatarBox.setVisibility(View.VISIBLE);
                // An animated frame effect takes precedence over the static frame image.
                if (!TextUtils.isEmpty(headPicFrameEffect)) {
                    if (headSvgaUtil != null) {
                        getLifecycle().removeObserver(headSvgaUtil);
                    }
                    headSvgaUtil = new HeadSVGAUtil(avatarBox);
                    getLifecycle().addObserver(headSvgaUtil);
                    headSvgaUtil.play2(headPicFrameEffect);
                } else {
                    Glide.with(this)
                            .load(headPicFrame)
                            .into(avatarBox);
                }
            }
        }
    }

    public void editUserInfo() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "editInpersonalPage");
        EditUserInfoActivity.start(mActivity, REQUEST_EDIT_USER_INFO);
    }

    public void openGuardList() {
        // The user's id is appended straight after the guard-list page address.
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL) + UserInfoConfig.getInstance().id;
        UrlActivity.start(mActivity, url);
    }

    public void openFollowers() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyFollowlist");
        FollowersActivity.start(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_FOLLOW_LIST);
    }

    public void openFollowing() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyLovelist");
        FollowingActivity.start(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_FOLLOW_LIST);
    }

    public void openIncome() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "earnings");
        String url = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL);
        UrlActivity.start(mActivity, url);
    }

    public void openRecharge() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickPaopao");
        // The "via=info" query is added before the domain is applied.
        final String url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=info");
        UrlActivity.startForResult(mActivity, url, false, REQUEST_URL, null,false,false,8);
        OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }

    public void openCars() {
        String url = WebConstants.getFullWebMDomain(WebConstants.USER_CARS);
        UrlActivity.start(mActivity, url);
    }

    public void openProps() {
        String url = WebConstants.getFullWebMDomain(WebConstants.USER_PROPS);
        UrlActivity.start(mActivity, url);
    }

    public void openFeedback() {
        LoginNavigator.gotoActivity(mActivity, FeedbackActivity.class, false, null, null);
    }

    public void openService() {
        // 防止多次进入帮助与反馈界面
        if (Utils.isFastDoubleClick(500L)) {
            return;
        }

        // 没有靓号ID时不进入帮助与反馈界面
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().beautyId)) {
            return;
        }

        // The count is added as a query parameter only when above zero.
        int number = SobotApi.getUnreadMsg(mActivity, UserInfoConfig.getInstance().beautyId);
        String url = WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK);
        if(number > 0) {
            url += "?unreadMsgCount=" + number;
        }
        UrlActivity.start(mActivity, url);
    }

    public void openSettings() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickSettingButton");
        LoginNavigator.gotoActivity(mActivity, SettingsActivity.class, false, null, null);
    }

    public void openLevel() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "level");
        UrlActivity
                .start(mActivity,
                        WebConstants
                                .getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL));
    }

    public void openStore() {
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
        UrlActivity.start(mActivity, url);
        // Records that the new shop version was seen, so hasNewShop can hide the tag on the next
        // refresh.
        if (AppConfig.getInstance().hasNewShop()) {
            AppConfig.getInstance().updateLastShopVersionStatus();
        }
    }

    public void openAnchorAbout() {
        AnchorAboutActivity.start(mActivity);
    }

    public void openFansMedal() {
        UserFansMedalActivity.start(mActivity);
    }

    public void openRedPacket() {
        String url = WebConstants.getFullWebMDomain(WebConstants.REDPACKET_WEB_URL);
        UrlActivity.start(mActivity, url);
    }

    //社交币商城
    public void openSocialPay() {
        String url = WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY);
        UrlActivity.startForResult(mActivity, url,false,REQUEST_URL,null,false,false,7);
    }

    public void openGifts() {
        UserGiftsActivity.start(mActivity);
    }

    public void openBindPhone() {
        // 4098 is the request code handled in onActivityResult; keep both in step.
        LoginNavigator.gotoPhoneBind(mActivity, 4098, false);
    }

    /**
     * 隐藏绑定手机的View
     */
    public void hideBindPhone() {
        // Persisted first so updateUserInfo keeps the row hidden.
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
        bindPhoneGroup.setVisibility(View.GONE);
    }

    public void openRedeemCode() {
        RedeemCodeActivity.Companion.start(getContext());
    }

    @Override
    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Reloads on every return to this tab.
        if (presenter != null) {
            presenter.loadUserInfo();
        }

        // 有新消息把未读数显示出来
        if (SobotApi.getUnreadMsg(mActivity,null) > 0) {
            customerUnread.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isActive() {
        // Presenter callbacks can use this to skip updates once the fragment is detached.
        return isAdded();
    }

    @Override
    public void startRefreshing() {
        if (swipeRefresh != null) {
            // Posted so the spinner is set from the view's message queue, after pending layout.
            swipeRefresh.post(() -> showRefreshing());
        }
    }

    private void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void showAlbums(List<AlbumBean> data) {
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_USER_INFO:
                updateUserInfo();
                // The nickname may have changed length, so its layout is requested again.
                nickname.requestLayout();
                break;

            case REQUEST_FOLLOW_LIST:
                // Follow lists can change the counts, so the profile is reloaded.
                if (presenter != null) presenter.loadUserInfo();
                break;

            // Last case, so it has no break; a case added below it needs one before it.
            case 4098:
                // 手机绑定成功
                if(resultCode == Activity.RESULT_OK) bindPhoneGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (avatarBox != null) {
            avatarBox.stopAnimation();
        }

        // Must match the registration in initUnreadMessages; unregistering a receiver that was
        // never registered throws.
        mActivity.unregisterReceiver(receiver);

        EventBus.getDefault().unregister(this);
    }

    /**
     * 手机绑定的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.PhoneBindEvent event) {
        hideBindPhone();
    }

    /**
     * "我的"页面未读数信息的receiver
     */
    public class MyCustomerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0 and hides the badge.
            int noReadCount = intent.getIntExtra("noReadCount",0);
            if (noReadCount>0) {
                customerUnread.setVisibility(View.VISIBLE);
                customerUnread.setText(noReadCount > 99 ? "99+" : ""+noReadCount);
            }else {
                customerUnread.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadResetEvent event) {
        customerUnread.setVisibility(View.GONE);
    }

    /**
     * Marker event with no data.
     */
    public static class UnreadResetEvent { }
}
