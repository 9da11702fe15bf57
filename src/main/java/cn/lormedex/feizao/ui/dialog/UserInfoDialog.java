/*
 * Shows a bottom-anchored profile card for one user, filled asynchronously by two requests started
 * in the constructor. The person profile is bound by bindPerson, and the extra info supplies the
 * medal and gift lists for two horizontal walls. Until the profile arrives, the manager icon and
 * private-message button stay disabled and the follow button has no state tag. The caller sets
 * role visibility, owner mode and listeners, then calls showDialog, which registers the
 * avatar-frame helper with the host activity's lifecycle; dismiss stops its animation and
 * unregisters it. The context must be a BaseFragmentActivity, because requests are disposed on its
 * ON_DESTROY and the helper observes its lifecycle.
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.FollowHelper;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.itembinder.GiftWallItemBinder;
import com.lormedex.feizao.live.itembinder.MedalItemBinder;
import com.lormedex.feizao.live.model.ReceiveGift;
import com.lormedex.feizao.live.ui.MaxWidthRecyclerView;
import com.lormedex.feizao.model.MedalData;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.ui.gifdrawable.GifTextView;
import com.lormedex.feizao.ui.util.HeadSVGAUtil;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.feizao.user.model.UserExtraInfo;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.DrawableCallback;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.MedalConfigSampleBean;
import com.guojiang.common.config.AppEnvironment;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.exception.NetworkException;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.util.NumberUtils;
import tv.guojiang.core.util.UIUtils;

public class UserInfoDialog extends BaseDialog {

    private UserInfoRequest userService;
    private TextView userIdText;
    private ImageView avatarView;
    private ImageView plusVIcon;
    private GifTextView nicknameText;
    private TextView verifyInfoText;
    private TextView signatureText;
    private ImageView managerIcon;
    private ImageView reportIcon;
    private TextView followButton;
    private TextView atTaButton;
    private TextView privateMsgButton;
    private TextView inviteLiveButton;
    private TextView userHomeButton;
    private TextView flowersCountText;
    private TextView followersCountText;
    private TextView followingCountText;
    private ProgressBar levelProgressBar;
    private TextView experienceToUpgradeText;
    private View dividerLine;
    private View inviteLine;
    /**
     * Set only when the viewed user's role is "2"; bindPerson passes it to
     * Utils.getLevelImageResourceUri along with moderatorLevel and level.
     */
    private boolean isAnchorView = false;
    private LinearLayout atTaLayout;
    private LinearLayout flowersLayout;
    private SVGAImageView avatarBoxView;
    /**
     * Optional second ImageView that receives the same avatar; it stays null unless
     * setSecondaryAvatarView is called.
     */
    private ImageView secondaryAvatarView = null;
    private String targetUserId;
    /**
     * Role of the viewed user, stored by setupFollowButton; it drives applyRoleVisibility, the
     * level section in bindPerson and the follow-listener check.
     */
    private String userRole;
    private final View medalsWallView;
    private final View giftWallView;
    private final TextView noMedalsText;
    private final MaxWidthRecyclerView medalsWallRecycler;
    private final MaxWidthRecyclerView giftWallRecycler;

    private LinearLayout itemLayout ;
    private RelativeLayout rootLayout;
    private RelativeLayout manageLayout;



    private HeadSVGAUtil headSvgaHelper;
    /**
     * Null until getPerson succeeds; getHeadPic reads it.
     */
    private Person person;
    /**
     * Notified after a follow or unfollow succeeds, but only when the viewed user's role is "2".
     */
    private View.OnClickListener followListener;


    /**
     * Views are looked up in contentView, which the base dialog provides from the given layout.
     * Both network requests start right away, so they may finish before or after showDialog.
     */
    public UserInfoDialog(Context context, String nickname, String userRole, String targetUserId, String liveId, boolean isShowIntro) {
        super(context, R.layout.dialog_live_userinfo_layout);
        this.context = context;
        userService = UserInfoRequest.getInstance();
        userIdText = contentView.findViewById(R.id.tv_user_id);
        avatarView = contentView.findViewById(R.id.iv_avatar);
        plusVIcon = contentView.findViewById(R.id.iv_plus_v);
        nicknameText = contentView.findViewById(R.id.tv_nickname);
        verifyInfoText = contentView.findViewById(R.id.tv_verify_info);
        signatureText = contentView.findViewById(R.id.tv_user_intro);

        managerIcon = contentView.findViewById(R.id.iv_tl_mananger);
        reportIcon = contentView.findViewById(R.id.iv_report);
        followButton = contentView.findViewById(R.id.btn_follow);
        atTaButton = contentView.findViewById(R.id.tv_at_ta);
        inviteLiveButton = contentView.findViewById(R.id.tv_invite_live);
        privateMsgButton = contentView.findViewById(R.id.tv_private_msg);
        // Enabled only in bindPerson, right before its tag is set, so a click cannot arrive before
        // the tag exists.
        privateMsgButton.setEnabled(false);
        userHomeButton = contentView.findViewById(R.id.tv_user_home);
        flowersCountText = contentView.findViewById(R.id.tv_flowers_count);
        followersCountText = contentView.findViewById(R.id.tv_followers_count);
        followingCountText = contentView.findViewById(R.id.tv_following_count);
        levelProgressBar = contentView.findViewById(R.id.pb_level);
        experienceToUpgradeText = contentView.findViewById(R.id.tv_experience_to_upgrade);
        dividerLine = contentView.findViewById(R.id.divider_line);
        inviteLine = contentView.findViewById(R.id.invite_line);
        atTaLayout = contentView.findViewById(R.id.ll_at_ta);
        flowersLayout = contentView.findViewById(R.id.ll_flowers);
        avatarBoxView = contentView.findViewById(R.id.iv_avatar_box);

        // Tapping the dismissHelper view goes through the overridden dismiss, which also stops the
        // frame animation.
        findView(R.id.dismissHelper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        medalsWallView=  contentView.findViewById(R.id.rl_medals_wall);
        giftWallView=  contentView.findViewById(R.id.rl_gift_wall);
        noMedalsText = contentView.findViewById(R.id.tv_no_medals_wall);
        medalsWallRecycler = contentView.findViewById(R.id.recyclerview_medals_wall);
        giftWallRecycler = contentView.findViewById(R.id.recyclerview_gift_wall);
        itemLayout=contentView.findViewById(R.id.item_layout);
        rootLayout=contentView.findViewById(R.id.rl_root);
        manageLayout=contentView.findViewById(R.id.rl_manage);
        // Both walls are laid out as single non-scrolling rows; loadGiftWall also caps the gift
        // wall at six items.
        medalsWallRecycler.setScrollEnable(false);
        giftWallRecycler.setScrollEnable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Role "2" reveals the level progress, the experience text and the flowers count;
        // bindPerson fills the level views only for the same role.
        if ("2".equals(userRole)) {
            experienceToUpgradeText.setVisibility(View.VISIBLE);
            levelProgressBar.setVisibility(View.VISIBLE);
            flowersLayout.setVisibility(View.VISIBLE);
            isAnchorView=true;
        }
        if (!isShowIntro) {
            signatureText.setVisibility(View.GONE);
        }

        setupFollowButton(nickname, userRole, targetUserId);
        // Stays disabled until the profile loads; both error paths keep it disabled, and success
        // enables it only after bindPerson has set its ban and kick tags.
        managerIcon.setEnabled(false);
        // The subscription is tied to the activity's ON_DESTROY, not to the dialog, so a response
        // that arrives after dismiss still binds into the views.
        userService.getPerson(targetUserId)
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
        .subscribe(new ApiObserver<Person>() {
            @Override
            protected boolean onApiError(ApiException e) {
                managerIcon.setEnabled(false);
                return false;
            }
            @Override
            protected boolean onNetworkError(NetworkException e) {
                managerIcon.setEnabled(false);
                return false;
            }
            @Override
            public void onSuccess(Person person) {
                UserInfoDialog.this.person = person;
                bindPerson(person);
                managerIcon.setEnabled(true);
            }
        });
        // On failure neither wall loader runs, so both walls keep what the layout shows.
        UserInfoRequest.getInstance().getUserExtraInfo(targetUserId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserExtraInfo>() {
                    @Override
                    public void onSuccess(UserExtraInfo userExtraInfos) {
                        loadMedalsWall(userExtraInfos.getMedals());
                        loadGiftWall(userExtraInfos.getReceivedGifts());
                    }
                });
        // The helper drives avatarBoxView for the frame effect and observes the activity
        // lifecycle; showDialog adds it and dismiss removes it.
        headSvgaHelper = new HeadSVGAUtil(avatarBoxView);
        ((BaseFragmentActivity) context).getLifecycle().addObserver(headSvgaHelper);
    }

    /**
     * A null or empty list hides the gift recycler. Otherwise each call creates a fresh horizontal
     * layout manager and adapter.
     */
    private void loadGiftWall(List<ReceiveGift> giftList) {

        if (giftList!=null && giftList.size()!=0) {
            giftWallRecycler.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            giftWallRecycler.setLayoutManager(layoutManager);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(ReceiveGift.class, new GiftWallItemBinder());
            // show at most six gifts
           adapter.setItems(giftList.size()>6?giftList.subList(0,6):giftList);
          giftWallRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            giftWallRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Each medal id is resolved through Utils.getModelUri to an image URL and a width-to-height
     * rate. A null or empty list shows the no-medals text and hides the recycler instead.
     */
    private void loadMedalsWall(List<String> medalList) {
        if (medalList!=null && medalList.size()!=0) {
            this.noMedalsText.setVisibility(View.GONE);
            this.medalsWallRecycler.setVisibility(View.VISIBLE);
            List<MedalData> medalDataList = new ArrayList<>();
            for(int i=0;i < medalList.size();i++) {
                String medal = medalList.get(i);
                MedalData medalData;
                MedalConfigSampleBean medalBean = Utils.getModelUri(String.valueOf(medal));
                String medalRes = medalBean.getUrl();
                int height = UIUtils.dpToPx(20);
                // Height is fixed at 20dp and width follows the rate: if 20dp is 60px and the rate
                // is 2.5, the medal is 150px wide, truncated to an int.
                int width = (int)(height * medalBean.getRate());
                medalData = new MedalData(medalRes,width,height);
                medalDataList.add(medalData);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
                    this.medalsWallRecycler.setLayoutManager(layoutManager);
                    MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(MedalData.class, new MedalItemBinder());
           // The adapter is attached before the items are set; notifyDataSetChanged then makes the
           // recycler draw the new list.
           this.medalsWallRecycler.setAdapter(adapter);

            adapter.setItems(medalDataList);
            adapter.notifyDataSetChanged();
        } else {
            this.noMedalsText.setVisibility(View.VISIBLE);
            this.medalsWallRecycler.setVisibility(View.GONE);
        }
    }
    /**
     * Stores the target id and role for later checks, shows the plain nickname until bindPerson
     * replaces it with the decorated one, and wires the follow toggle.
     */
    private void setupFollowButton(String nickname, String userRole, String targetUserId) {
        this.targetUserId = targetUserId;
        this.userRole = userRole;

        nicknameText.setText(nickname);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the current follow state as a string, written by bindPerson and by
                // each successful request here. The opposite request is sent, and the tag and text
                // flip only on success, so a failed request leaves them unchanged.
                if (Utils.strBool((String) v.getTag())) {
                    userService.unfollow(UserInfoDialog.this.targetUserId)
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(new ApiObserver<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse o) {
                                    followButton.setTag("false");
                                    followButton.setText(R.string.focus_add);
                                    // The shown follower count is adjusted locally instead of
                                    // reloading the profile.
                                    adjustFollowersCount(-1);
                                    if (followListener != null && "2".equals(UserInfoDialog.this.userRole)) {
                                        followListener.onClick(followButton);
                                    }
                                    UIUtils.showToast(R.string.person_remove_focus_success);
                                }
                            });
                } else {
                    userService.follow(UserInfoDialog.this.targetUserId)
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(new ApiObserver<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse o) {
                            followButton.setTag(Constants.COMMON_TRUE);
                            followButton.setText(R.string.focused);
                            adjustFollowersCount(1);
                            if (followListener != null && "2".equals(UserInfoDialog.this.userRole)) {
                                followListener.onClick(followButton);
                            }
                            UIUtils.showToast(R.string.person_focus_success);
                            // Only the follow path calls FollowHelper; unfollow does not.
                            FollowHelper.onFollowSuccess(context);
                        }
                    });
                }

            }
        });
    }

    /**
     * Takes the viewer's role and sets the user-home text, the invite line and the manager icon.
     * The icon is INVISIBLE, keeping its space, when the viewed user is role "2". Otherwise it is
     * shown for viewer "2" or "6", and for viewer "3" unless the viewed user is also "3". For
     * example, viewer "3" gets INVISIBLE on user "3" and VISIBLE on user "5".
     */
    public void applyRoleVisibility(String viewerRole) {
        if ("2".equals(viewerRole)) {
            // For viewer "2", a viewed role of "7" or "3" gets the remove text, and any other role
            // gets the set text.
            if ("7".equals(userRole) || "3".equals(userRole)) {
                userHomeButton.setText(R.string.live_remove_mannger_tip);
            } else {
                userHomeButton.setText(R.string.live_setting_mannger_tip);
            }
        } else {
            userHomeButton.setText(R.string.live_person_info_tip);
        }

        if ("2".equals(viewerRole)) {
            inviteLine.setVisibility(View.VISIBLE);
        } else {
            inviteLine.setVisibility(View.GONE);
        }

        if ("2".equals(userRole)) {
            managerIcon.setVisibility(View.INVISIBLE);
        } else {
            if("2".equals(viewerRole)) {
                managerIcon.setVisibility(View.VISIBLE);
            } else if ("6".equals(viewerRole) || ("3".equals(viewerRole) && !"3".equals(userRole))) {
                managerIcon.setVisibility(View.VISIBLE);
            } else {
                managerIcon.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Must be set before the profile response arrives, because bindPerson loads this view only
     * once.
     */
    public void setSecondaryAvatarView(ImageView secondaryAvatarView) {
        this.secondaryAvatarView = secondaryAvatarView;
    }

    /**
     * Owner mode hides the report, follow, divider and @ controls; false changes nothing. Calling
     * this after applyRoleVisibility keeps the manager icon hidden, while calling it before lets
     * applyRoleVisibility show the icon again.
     */
    public void hideManagerControls(boolean isOwner) {
        if (isOwner) {
            reportIcon.setVisibility(View.GONE);
            managerIcon.setVisibility(View.INVISIBLE);
            followButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            atTaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One listener instance serves all eight views. dismissOnClick is rewritten on every click
     * before super.onClick runs, so a wall click cannot leave the flag off for the next button.
     */
    public void setActionListener(final View.OnClickListener listener) {
        DismissClickListener clickListener = new DismissClickListener(listener){
            @Override
            public void onClick(View v) {
                // the medal and gift walls keep the dialog open
                if(v.getId() == R.id.rl_medals_wall || v.getId() == R.id.rl_gift_wall){
                    dismissOnClick = false;
                }else{
                    dismissOnClick = true;
                }
                super.onClick(v);
            }
        };

        managerIcon.setOnClickListener(clickListener);
        reportIcon.setOnClickListener(clickListener);
        atTaButton.setOnClickListener(clickListener);
        inviteLiveButton.setOnClickListener(clickListener);
        privateMsgButton.setOnClickListener(clickListener);
        userHomeButton.setOnClickListener(clickListener);
        medalsWallView.setOnClickListener(clickListener);
        giftWallView.setOnClickListener(clickListener);
    }

    public void setFollowListener(View.OnClickListener listener) {
        this.followListener = listener;
    }

    /**
     * Parses the shown follower text as an int, so "12" with delta -1 becomes "11". If the text is
     * not a plain integer, the NumberFormatException is caught and the text stays as it was.
     */
    private void adjustFollowersCount(int delta) {
        try {
            int count = Integer.parseInt(followersCountText.getText().toString());
            followersCountText.setText(String.valueOf(count + delta));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a successful getPerson response and fills the profile-driven views. It also sets the
     * tags that the follow and action click handlers read.
     */
    private void bindPerson(Person person) {


        ImageLoader.getInstance().loadImage(FeizaoApp.appContext, avatarView, person.headPic);
        if (secondaryAvatarView != null) {
            if (AppEnvironment.getInstance().appMode == 4) {
                ImageLoader.getInstance().displayImage(context, secondaryAvatarView, person.headPic);
            } else {
                ImageLoader.getInstance().loadImage(FeizaoApp.appContext, secondaryAvatarView, person.headPic);
            }
        }

        // Sets the initial follow tag that the follow button's click handler reads.
        if (Utils.getBooleanFlag(person.isAttention)) {
            followButton.setTag(Constants.COMMON_TRUE);
            followButton.setText(R.string.focused);
        } else {
            followButton.setTag("false");
            followButton.setText(R.string.focus_add);
        }
        String userId = person.beautyId;
        String userIdColor = person.fuidText;
        // A non-empty fuidText selects the two-argument beauty_user_id format; otherwise the plain
        // user_id format is used.
        if(!TextUtils.isEmpty(userIdColor)){
            userIdText.setText(UIUtils.getString(R.string.beauty_user_id,userIdColor,userId));
        }else{
            userIdText.setText(UIUtils.getString(R.string.user_id, userId));
        }

        if (!TextUtils.isEmpty(person.fuidColor)){
            userIdText.setTextColor (Color.parseColor(person.fuidColor));
        }


        // An animated frame effect takes precedence over a static frame. With either, the verify
        // icon gets a -15dp bottom margin; with neither, the frame view is made invisible, keeping
        // its space, and the margin is reset to 0.
        if (!TextUtils.isEmpty(person.headPicFrameEffect)) {
            avatarBoxView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)plusVIcon.getLayoutParams();
            layoutParams.bottomMargin = UIUtils.dpToPx(-15);
            plusVIcon.setLayoutParams(layoutParams);

            headSvgaHelper.play2(person.headPicFrameEffect);
        } else if (TextUtils.isEmpty(person.headPicFrame)) {
            avatarBoxView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)plusVIcon.getLayoutParams();
            layoutParams.bottomMargin = 0;
            plusVIcon.setLayoutParams(layoutParams);
        } else {
            avatarBoxView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)plusVIcon.getLayoutParams();
            layoutParams.bottomMargin = UIUtils.dpToPx(-15);
            plusVIcon.setLayoutParams(layoutParams);
            Glide.with(context).load(person.headPicFrame).into(avatarBoxView);
        }


        // The background applies only if the loaded drawable is a BitmapDrawable. The root then
        // gets 10dp bottom padding, and the manage area gets 10dp side padding and 20dp top
        // padding.
        if (!TextUtils.isEmpty(person.backgroundImg)) {
            String backUrl = Utils.to9PngPath(person.backgroundImg);
            ImageLoader.getInstance().preload(context, backUrl, new DrawableCallback() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onDrawableLoaded(Drawable drawable) {
                    if (drawable != null && drawable instanceof BitmapDrawable) {
                        int p = UIUtils.dpToPx(10);
                        rootLayout.setPadding(0,0,0,p);
                        manageLayout.setPadding(p,p*2,p,0);
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        // The new BitmapDrawable is built with the app resources, so the bitmap
                        // takes the screen density.
                        itemLayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                    }
                }
            });
        }


        // The nickname is rebuilt as one spannable, with a space before each badge: the name, a
        // level badge, an optional fans medal, each medal at 16dp high, then one icon per guard
        // type.
        final int medalSize = Utils.dip2px(16.0F);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(person.nickname);
        atTaButton.setTag(person.nickname);
        // An exception while building badges stops adding further icons, but the text built so far
        // is still set below.
        try {
            ssb.append(" ").append(Utils.getImageToSpannableString(
                    nicknameText,
                    Utils.getLevelImageResourceUri(person.moderatorLevel, person.level, isAnchorView),
                    medalSize));
            if (!TextUtils.isEmpty(person.fansMedal)) {
                ssb.append(" ").append(Utils.getImageToSpannableString(nicknameText, AppConfig.getInstance().usermodel_base + person.fansMedal,-2,Utils.dip2px(18.0F)));
            }

            List<String> medalresid = person.medals;
            if (medalresid != null && medalresid.size() > 0) {
                for (int i = 0; i < medalresid.size(); i++) {
                    String medal = medalresid.get(i);
                    String medalRes;
                    MedalConfigSampleBean modelUri = Utils.getModelUri(String.valueOf(medal));
                    medalRes = modelUri.getUrl();
                    // With a 16dp height and a rate of 2, the medal is twice as wide as it is
                    // high; medals with an empty URL are skipped.
                    int medalWidth = (int) (medalSize * modelUri.getRate());
                    if(!TextUtils.isEmpty(medalRes)) {
                        ssb.append(" ").append(Utils.getImageToSpannableString(nicknameText, medalRes, medalWidth,medalSize));
                    }
                }
            }
            List<String> guardTypeList = person.guardTypes;
            if (guardTypeList != null && guardTypeList.size() > 0) {
                for (int i = 0; i < guardTypeList.size(); i++) {
                    ssb.append(" ").append(Utils.getImageToSpannableString(Utils.getFiledDrawable("user_guard_level_", guardTypeList.get(i)), medalSize));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        nicknameText.setText(ssb);

        if (!TextUtils.isEmpty(person.signature)) {
            signatureText.setText(person.signature);
        } else {
            signatureText.setText(R.string.live_signature_empty_tip);
        }
        followersCountText.setText(NumberUtils.formatCount(person.fansNum));
        followingCountText.setText(NumberUtils.formatCount(person.attentionNum));
        flowersCountText.setText(NumberUtils.formatCount(person.flowerNumber));

        // The verified flag takes precedence over isUserV in choosing the icon, and the verify
        // text is shown exactly when the icon is.
        if (Utils.getBooleanFlag(person.verified) || person.isUserV) {
            plusVIcon.setVisibility(View.VISIBLE);
            if (Utils.getBooleanFlag(person.verified)) {
                plusVIcon.setImageResource(R.drawable.ic_icon_v_big);
            } else if (person.isUserV) {
                plusVIcon.setImageResource(R.drawable.ic_icon_user_v_big);
            }

        } else {
            plusVIcon.setVisibility(View.GONE);
        }
        if (plusVIcon.getVisibility() == View.VISIBLE) {
            verifyInfoText.setVisibility(View.VISIBLE);
            verifyInfoText.setText(String.format(context.getString(R.string.common_verify_info),person.verifyInfo));
        } else {
            verifyInfoText.setVisibility(View.GONE);
        }
        // Progress is current coins divided by current plus needed coins, as a percentage. For
        // example, 300 current and 700 needed give 300 / 1000 = 0.3, so 30; with both empty it is
        // 0 / 1 = 0.
        if ("2".equals(userRole)) {
            experienceToUpgradeText.setText(String
                    .format(context.getResources().getString(R.string.anchor_update_coin), person.moderatorNextLevelNeedCoin));
            float value = 0.0F;
            float value2 = 1.0F;
            if (!TextUtils.isEmpty(person.moderatorLevelCoin)) {
                value = Float.parseFloat(person.moderatorLevelCoin);
            }
            if (!TextUtils.isEmpty(person.moderatorNextLevelNeedCoin)) {
                value2 = Integer.parseInt(person.moderatorNextLevelNeedCoin);
            }
            float curProgress = value / (value2 + value);
            levelProgressBar.setProgress((int) (curProgress * 100));
        }
        privateMsgButton.setEnabled(true);
        privateMsgButton.setTag(person.messageCardAvailable);
        // These tags pass profile flags to whatever handles the clicks wired in setActionListener.
        managerIcon.setTag(person.isBan);
        managerIcon.setTag(R.id.tag_can_ti, person.canBeKicked);
    }

    /**
     * Returns null until the profile has loaded.
     */
    public String getHeadPic() {
        return person != null ? person.headPic : null;
    }

    /**
     * Stops the frame animation and detaches the helper from the activity lifecycle before the
     * base dismiss runs.
     */
    @Override
    public void dismiss() {
        avatarBoxView.stopAnimation();
        ((BaseFragmentActivity) context).getLifecycle().removeObserver(headSvgaHelper);
        super.dismiss();
    }

    /**
     * The window is adjusted after show(), once it holds the content view. It is anchored to the
     * bottom, 360dp wide, with a transparent background and a 0.2 dim.
     */
    public Dialog showDialog() {
        dialog.setContentView(contentView);
        ((BaseFragmentActivity) context).getLifecycle().addObserver(headSvgaHelper);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams pl = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pl.gravity = Gravity.BOTTOM;
        pl.width = UIUtils.dpToPx(360);
        window.setAttributes(pl);
        window.setDimAmount(0.2F);

        return dialog;
    }


}
