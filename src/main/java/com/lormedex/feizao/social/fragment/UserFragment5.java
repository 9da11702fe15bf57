/*
 * Shows the signed-in user's profile page: it reads every field from the shared UserInfoConfig
 * singleton to fill the header, the medal line, the avatar frame and the bind-phone banner, and
 * hosts a two-page pager with a settings page and an album page. In initViews a UserPresenter is
 * built and loadUserInfo is called on the presenter field right after, so the code relies on that
 * constructor having passed a presenter to setPresenter. updateUserInfo, showAlbums and the
 * start/stop refreshing methods are this fragment's side of UserContract. A single onClick routes
 * taps to methods that open other screens, several for a result that onActivityResult turns into a
 * redraw or a reload. The fragment stays registered on the default EventBus from onCreate to
 * onDestroy so a phone-bind event can hide the banner.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.PhoneBindActivity;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.activity.EditUserInfoActivity;
import com.lormedex.feizao.social.contract.UserContract;
import com.lormedex.feizao.social.presenter.UserPresenter;
import com.lormedex.feizao.social.itemviewbinder.UserFragmentPagerAdapter;
import com.lormedex.feizao.ui.util.HeadSVGAUtil;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.act.FollowingActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.ConstellationUtils;
import com.gj.basemodule.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import tv.guojiang.core.util.NumberUtils;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 我的个人中心
 */

public class UserFragment5 extends BaseMvpFragment implements View.OnClickListener, UserContract.UserContractView {

    /**
     * Request code for the edit-profile screen. On return, onActivityResult redraws the header
     * from UserInfoConfig whatever the result code, without asking the presenter to reload.
     */
    private static final int REQUEST_CODE_EDIT = 241;
    /**
     * Shared by the followers and following lists. Any return from either one reloads user info
     * through the presenter, whatever the result code, so the counts can change.
     */
    private static final int REQUEST_CODE_LIST = 256;
    /**
     * View references are looked up in initViews and stay null until then, so any method that
     * touches them must run after the view is built.
     */
    ImageView avatarView;
    TextView guardCountView;
    TextView followersCountView;
    TextView followingCountView;
    TextView verifyView;
    TextView genderView;
    TextView constellationView;
    TextView userIdView;
    TextView nicknameView;
    TextView editView;
    RelativeLayout bindPhoneGroup;
    SwipeRefreshLayout refreshLayout;
    TextView medalsView;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView guardView;
    GifImageView chatGifView;
    SVGAImageView avatarBoxView;
    /**
     * Filled only through setPresenter. onFragmentVisible and onActivityResult null-check it,
     * while initViews and the refresh listener use it directly.
     */
    private UserContract.UserContractPresenter presenter;
    /**
     * Kept so updateUserInfo can ask the settings page to redraw and showAlbums can pass albums to
     * the album page. Both are null-checked, because loadUserInfo is called in initViews before
     * these pages are created.
     */
    private UserSettingFragment settingFragment;
    private UserPhotoFragment photoFragment;
    /**
     * Plays the animated avatar frame on avatarBoxView. It is added as an observer of this
     * fragment's lifecycle in initViews.
     */
    private HeadSVGAUtil headSvgaUtil;

    public static UserFragment5 newInstance() {
        return new UserFragment5();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user5;
    }

    /**
     * Each count and the label beside it open the same list, so both views get this one listener
     * and onClick tells them apart by view id.
     */
    @Override
    protected void initListeners() {
        editView.setOnClickListener(this);
        guardView.setOnClickListener(this);
        guardCountView.setOnClickListener(this);
        followersCountView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_followers).setOnClickListener(this);
        followingCountView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_following).setOnClickListener(this);
        rootView.findViewById(R.id.group_settings).setOnClickListener(this);
        rootView.findViewById(R.id.iv_bind_phone).setOnClickListener(this);
        rootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(this);
        rootView.findViewById(R.id.btn_copy).setOnClickListener(this);
        //我要上麦
        rootView.findViewById(R.id.bt_i_want_live).setOnClickListener(this);

        // A pull-to-refresh only asks the presenter; the spinner is stopped through
        // stopRefreshing().
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshUserInfo();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A horizontal page drag would otherwise also be read as a vertical pull by the
                // SwipeRefreshLayout, so refresh is switched off while dragging and back on once
                // the drag ends.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    //禁止SwipeRefreshLayout事件
                    refreshLayout.setEnabled(false);
                } else {
                    //激活SwipeRefreshLayout事件
                    refreshLayout.setEnabled(true);
                }
            }
        });
    }

    /**
     * Order matters here. The views are looked up before loadUserInfo so that any view update it
     * leads to finds them. The pager pages are made afterwards, which is why updateUserInfo and
     * showAlbums null-check them.
     */
    @Override
    protected void initViews() {
        View groupGuard = rootView.findViewById(R.id.group_guard);
        View verticalDivider1 = rootView.findViewById(R.id.vertical_divider_1);
        // The guard block and the divider beside it are shown or hidden together from the same
        // AppUtils flag.
        groupGuard.setVisibility(AppUtils.isGuardHidden() ? View.GONE : View.VISIBLE);
        verticalDivider1.setVisibility(!AppUtils.isGuardHidden() ? View.VISIBLE : View.GONE);
        // The instance is not kept here; the presenter field must already be filled by this
        // constructor call, since it is used a few lines below.
        new UserPresenter(this);

        avatarView = rootView.findViewById(R.id.iv_avatar);
        guardCountView = rootView.findViewById(R.id.tv_guard_count);
        followersCountView = rootView.findViewById(R.id.tv_followers_count);
        followingCountView = rootView.findViewById(R.id.tv_following_count);
        verifyView = rootView.findViewById(R.id.tv_v_user);
        genderView = rootView.findViewById(R.id.tv_gender);
        constellationView = rootView.findViewById(R.id.tv_constellation);
        userIdView = rootView.findViewById(R.id.tv_user_id);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        bindPhoneGroup = rootView.findViewById(R.id.group_bind_phone);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        medalsView = rootView.findViewById(R.id.tv_user_medals);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        editView = rootView.findViewById(R.id.tv_edit);
        guardView = rootView.findViewById(R.id.tv_guard);
        chatGifView = rootView.findViewById(R.id.chat_gif);
        avatarBoxView = rootView.findViewById(R.id.iv_avatar_box);

        refreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //请求更新userInfo
        presenter.loadUserInfo();
        // Page order fixes the tabs: index 0 is the settings page and index 1 the album page.
        settingFragment = new UserSettingFragment();
        photoFragment = new UserPhotoFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(settingFragment);
        fragments.add(photoFragment);
        viewPager.setAdapter(new UserFragmentPagerAdapter(getChildFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Passes 50dp converted to pixels, which adjustTabPadding uses as each tab's left and
        // right margin.
        adjustTabPadding(tabLayout, ResourceUtils.dp2px(50));
        initUnreadFilter();
        headSvgaUtil = new HeadSVGAUtil(avatarBoxView);
        getLifecycle().addObserver(headSvgaUtil);
    }

    private void initUnreadFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
    }

    @Override
    public void setPresenter(UserContract.UserContractPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * setAlbums inserts a placeholder at index 0 of the list passed here, so the caller's list is
     * changed.
     */
    @Override
    public void showAlbums(List<AlbumBean> list) {
        if (photoFragment != null) {
            photoFragment.setAlbums(list);
        }
    }

    private void beginRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void startRefreshing() {
        // setRefreshing is posted to the refresh layout's message queue, so it runs on the main
        // thread after the current call returns instead of at once.
        refreshLayout.post(this::beginRefreshing);
    }

    /**
     * Takes no arguments and redraws everything from UserInfoConfig, so it can run again at any
     * time, as onActivityResult does after an edit. The settings page is asked to redraw first.
     */
    @Override
    public void updateUserInfo() {
        if (settingFragment != null) {
            settingFragment.refreshView();
        }
        String avatar = UserInfoConfig.getInstance().headPic;
        String nickname = UserInfoConfig.getInstance().nickname;
        String level = "" + UserInfoConfig.getInstance().level;
        String verifyInfo = UserInfoConfig.getInstance().verifyInfo;
        String moderatorLevelStr = "" + UserInfoConfig.getInstance().moderatorLevel;
        String fansMedal = UserInfoConfig.getInstance().fansMedal;
        int gender = UserInfoConfig.getInstance().sex;
        int fans = UserInfoConfig.getInstance().fansNum;
        int follows = UserInfoConfig.getInstance().attentionNum;
        int guards = UserInfoConfig.getInstance().guardNum;
        boolean bindMobile = UserInfoConfig.getInstance().recordMobile;
        String birth = UserInfoConfig.getInstance().birthday;
        String vip = UserInfoConfig.getInstance().vip;
        String headPicFrame = UserInfoConfig.getInstance().headPicFrame;
        String headPicFrameEffect = UserInfoConfig.getInstance().headPicFrameEffect;
        int type = UserInfoConfig.getInstance().type;

        if (!TextUtils.isEmpty(avatar) && avatar.indexOf("://") == -1) {
            avatar = "file://" + avatar;
        }

        nicknameView.setText(nickname);
        String beautyId = UserInfoConfig.getInstance().beautyId;

        // When fuidText is set, the id line uses the beauty_user_id format with that text and
        // beautyId. Otherwise it uses the plain user_id format with beautyId alone.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().fuidText)) {
            userIdView.setText(ResourceUtils.getString(R.string.beauty_user_id,
                    UserInfoConfig.getInstance().fuidText,
                    beautyId));
        } else {
            userIdView.setText(ResourceUtils.getString(R.string.user_id,beautyId));
        }

        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().fuidColor)) { //颜色
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for text it cannot read.
            userIdView.setTextColor(Color.parseColor(UserInfoConfig.getInstance().fuidColor));
        } else {
            userIdView.setTextColor(getResources().getColor(R.color.white));
        }

        // Only sex 1 picks the male icon, background and default avatar. Every other value, 0
        // included, gets the female ones.
        int genderIconId = gender == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderBgId = gender == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;

        //头像默认图
        int defaultAvatar = gender == 1 ? R.drawable.bg_me_head_mam : R.drawable.bg_me_head_woman;

        ImageLoader.getInstance().loadImage(FeizaoApp.appContext, avatarView, avatar, defaultAvatar, defaultAvatar);

        Drawable genderIcon = getResources().getDrawable(genderIconId);
        Drawable genderBg = getResources().getDrawable(genderBgId);
        // Bounds must be set explicitly, because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws a drawable using only the bounds it already has.
        genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
        genderView.setCompoundDrawables(genderIcon, null, null, null);
        genderView.setBackgroundDrawable(genderBg);

        // The birthday is read as year-month-day. For example, 1998-07-15 splits into three parts,
        // giving an age of current year minus 1998 and the constellation for month 7, day 15. Any
        // other number of parts hides the constellation and leaves the gender label's text as it
        // was. Integer.valueOf throws NumberFormatException if a part is not a number.
        String[] bs = birth.split("-");
        if (bs.length == 3) {
            int age = ConstellationUtils.getCurrentYear() - Integer.valueOf(bs[0]);
            // A birth year after the current year gives a negative age, which is not shown.
            if (age >= 0) {
                genderView.setText(String.valueOf(age));
            }
            // getConstellation returns an int that goes to setText(int), so it is used as a string
            // resource id.
            int c = ConstellationUtils.getConstellation(Integer.valueOf(bs[1]), Integer.valueOf(bs[2]));
            constellationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            constellationView.setText(c);
            constellationView.setVisibility(View.VISIBLE);
        } else {
            constellationView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(verifyInfo)) {
            verifyView.setVisibility(View.VISIBLE);
            verifyView.setText(getString(R.string.common_verify_info, verifyInfo));
        } else {
            verifyView.setVisibility(View.GONE);
        }
        followersCountView.setText(NumberUtils.formatNumber(fans));
        followingCountView.setText(NumberUtils.formatNumber(follows));
        guardCountView.setText(NumberUtils.formatNumber(guards));


        // The medal line is one span string. It starts with the anchor level icon, only for type 2
        // or 5, then the viewer level icon, both at icon_level_height. The fans medal is added
        // after them only when there is no GIF medal.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int iconLevelHeight = (int) getResources().getDimension(R.dimen.icon_level_height);
        //主播等级
        if (type == 2 || type == 5) {
            String anchorLevelIcon = Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, moderatorLevelStr);
            builder.append("")
                    .append(Utils.getImageToSpannableString(medalsView, anchorLevelIcon, iconLevelHeight));
        }

        //观众等级
        if (!TextUtils.isEmpty(level)) {
            String levelIcon = Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level);
            builder.append("")
                    .append(Utils.getImageToSpannableString(medalsView, levelIcon, iconLevelHeight));
        }
        // A named GIF medal replaces the fans medal: the GIF view is shown, and the fans medal is
        // left out of the span line.
        if (UserInfoConfig.getInstance().gifMedal != null && !TextUtils.isEmpty(UserInfoConfig.getInstance().gifMedal.getGifName())) {
            chatGifView.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = chatGifView.getLayoutParams();
            // The width is the height times the rate. For example, a view 20px high with rate 2.5
            // becomes 50px wide. The layout height must be a fixed size for this to give a
            // positive width.
            layoutParams.width = (int) (layoutParams.height * UserInfoConfig.getInstance().gifMedal.getRate());
            chatGifView.setLayoutParams(layoutParams);

            ImageLoader.getInstance().loadGif(context, chatGifView, UserInfoConfig.getInstance().gifMedal.getGifName());
        } else {
            chatGifView.setVisibility(View.GONE);

            //粉丝勋章
            if (!TextUtils.isEmpty(fansMedal)) {
                // The medal value is appended to the base URL from AppConfig. It is sized by the
                // fans_medal dimensions, not by the level icon height.
                String fansLevelIcon = AppConfig.getInstance().usermodel_base + fansMedal;
                int defaultWidth = (int) ResourceUtils.getDimension(R.dimen.fans_medal_width);
                int defaultHeight = (int) ResourceUtils.getDimension(R.dimen.fans_medal_height);
                builder.append(" ")
                        .append(Utils.getImageToSpannableString(medalsView, fansLevelIcon, defaultWidth, defaultHeight));
            }
        }

        medalsView.setText(builder);

        SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.me_income_tip) + "  (微信提现)");
        int length = context.getResources().getString(R.string.me_income_tip).length();
        spannableString.setSpan(new ForegroundColorSpan(0xffaaaaaa), length, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), length, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The banner shows only when no mobile number is recorded and the user has not closed it.
        // hideBindPhone stores that close flag.
        bindPhoneGroup.setVisibility((!bindMobile && !UserInfoConfig.getInstance().isHideBindPhone) ? View.VISIBLE : View.GONE);

        //头像框
        if (avatarBoxView != null) {
            if (TextUtils.isEmpty(headPicFrame) && TextUtils.isEmpty(headPicFrameEffect)) {
                avatarBoxView.setVisibility(View.GONE);
            } else {
                avatarBoxView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(headPicFrameEffect)) {
                    headSvgaUtil.play2(headPicFrameEffect);
                } else {
                    Glide.with(this).load(headPicFrame).into(avatarBoxView);
                }

            }
        }
    }

    public void openEditProfile() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "editInpersonalPage");
        // Opened for a result under REQUEST_CODE_EDIT, so the header is redrawn when the user
        // comes back.
        EditUserInfoActivity.startForResult(context, REQUEST_CODE_EDIT);
    }

    public void openGuardList() {
        // The guard list is a web page: the user's id is appended to the guard-list URL on the
        // full web domain, and the result opens in UrlActivity.
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL) + UserInfoConfig.getInstance().id;
        UrlActivity.start(context, url);
    }

    public void openFollowers() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyFollowlist");
        // Any return from this list reloads user info under REQUEST_CODE_LIST, so the follower
        // count is fetched again.
        FollowersActivity.startForResult(context, UserInfoConfig.getInstance().id, true, REQUEST_CODE_LIST);
    }

    public void openFollowing() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyLovelist");
        FollowingActivity.startForResult(context, UserInfoConfig.getInstance().id, true, REQUEST_CODE_LIST);
    }

    public void openSettings() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickSettingButton");
        LoginNavigator.startActivity(context, SettingsActivity.class, false, null, null);
    }

    public void openBindPhone() {
        // 4098 is the request code matched in onActivityResult, where only RESULT_OK hides the
        // banner.
        LoginNavigator.startBindPhone(context, 4098, false);
    }

    /**
     * Reached from the close button and from the phone-bind event. The close flag is stored in
     * UserInfoConfig so later updateUserInfo calls keep the banner hidden, and the banner is then
     * hidden at once.
     */
    public void hideBindPhone() {
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
        bindPhoneGroup.setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
        // Sets the state directly, unlike startRefreshing, which posts it.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // User info is reloaded each time this page becomes visible. The null check covers the
        // case where this runs before a presenter is set.
        if (presenter != null) {
            presenter.loadUserInfo();
        }
    }

    @Override
    public boolean isActive() {
        // Part of the view contract: answers whether the fragment is currently added to an
        // activity.
        return isAdded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns from the edit screen always redraw. Phone binding hides the banner only on
        // RESULT_OK. Returns from the lists always reload.
        switch (requestCode) {
            case REQUEST_CODE_EDIT: {
                updateUserInfo();
                break;
            }
            case 4098: {
                if (resultCode == Activity.RESULT_OK) {
                    bindPhoneGroup.setVisibility(View.GONE);
                }
                break;
            }
            case REQUEST_CODE_LIST: {
                if (presenter != null) {
                    presenter.loadUserInfo();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from creation to destruction, so phone-bind events reach this fragment even
        // while its page is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        avatarBoxView.stopAnimation();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so hideBindPhone can change the banner view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.PhoneBindEvent event) {
        hideBindPhone();
    }

    /**
     * 调整tab的宽度
     */
    private void adjustTabPadding(final TabLayout tabLayout, final int dpValue) {
        // Posted so that it runs after the TabLayout has laid out its tabs. The first child is
        // taken as the tab strip, and each tab's text view is read through the field mTextView by
        // reflection. Each tab's padding is cleared and its width set to its text width, so the
        // margin becomes the visible gap on each side. If the field is not found, the exception is
        // printed and the remaining tabs are left as they are.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int j = 0; j < mTabStrip.getChildCount(); j++) {
                        View tabView = mTabStrip.getChildAt(j);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        //测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A width of zero means the text view has not been laid out yet.
                        // measure(0, 0) passes UNSPECIFIED specs, so the text's natural width is
                        // used instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dpValue;
                        params.rightMargin = dpValue;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; each count and its label lead to the same method. The live
        // button only posts a WantLiveEvent on the default bus, to be handled by whichever
        // subscribers are registered.
        int i = v.getId();
        if (i == R.id.tv_edit) {
            openEditProfile();
        } else if (i == R.id.tv_guard || i == R.id.tv_guard_count) {
            openGuardList();
        } else if (i == R.id.tv_followers || i == R.id.tv_followers_count) {
            openFollowers();
        } else if (i == R.id.tv_following || i == R.id.tv_following_count) {
            openFollowing();
        } else if (i == R.id.group_settings) {
            openSettings();
        } else if (i == R.id.iv_bind_phone) {
            openBindPhone();
        } else if (i == R.id.group_close_bind_phone) {
            hideBindPhone();
        } else if (i == R.id.btn_copy) {
            copyUserId();
        } else if (i == R.id.bt_i_want_live) {
            EventBus.getDefault().post(new WantLiveEvent());
        }
    }

    /**
     * 复制用户id
     */
    public void copyUserId() {
        // Copies beautyId, the same id shown in the id line, as plain text, and then confirms with
        // a toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId);
        clipboard.setPrimaryClip(clip);
        ResourceUtils.showToast(getString(R.string.me_copy_finish));
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Empty marker event posted by the live button; it carries no data.
     */
    public static class WantLiveEvent {
    }
}
