/*
 * Builds each nearby-user card from a NearbyUser. The layout is chosen by FlavorConfig.flavorType,
 * and gender-based icons and backgrounds come from the parsed sex field. Signature backgrounds
 * cycle by position, and taps go to a profile, a social live or a live room. onBindViewHolder sets
 * the shared fields first and applies the flavor 7 and 9 overrides at its end, so those later
 * blocks win over earlier visibility and text. The activity passed in is used for resources, image
 * loading and navigation.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.common.TrackingParams;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.social.model.NearbyUser;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.guojiang.base.config.FlavorConfig;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 社交-周边
 */
public class NearbyUserBinder extends ItemViewBinder<NearbyUser, NearbyUserBinder.NearbyUserViewHolder> {

    private Activity activity;
    /**
     * Taken from the activity once in the constructor and used for the per-position signature
     * backgrounds.
     */
    private final Resources resources;

    public NearbyUserBinder(Activity activity) {
        this.activity = activity;
        this.resources = this.activity.getResources();
    }

    @NonNull
    @Override
    protected NearbyUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = null;
        if (7 == FlavorConfig.getInstance().flavorType) {
            root = inflater.inflate(R.layout.item_home_nearby_7, parent, false);
        } else if (9 == FlavorConfig.getInstance().flavorType) {
            root = inflater.inflate(R.layout.item_home_nearby_9, parent, false);
        } else {
            root = inflater.inflate(R.layout.item_home_nearby, parent, false);
        }
        return new NearbyUserViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull NearbyUserViewHolder holder, @NonNull NearbyUser user) {
        final String userName = user.nickname;
        final String location = user.distance;
        // Defaults to 1. If sex is null or not a number, parseInt throws and the card keeps the 1
        // branch. Any other number, such as "2", takes the other branch in every ternary below.
        int userType = 1;
        try {
            userType = Integer.parseInt(user.sex);
        } catch (Exception e) {
        }
        final String headUrl = user.headPic;
        String bio = user.signature;
        if (TextUtils.isEmpty(bio)) {
            // INVISIBLE keeps the bio's space, so a card with an empty signature keeps its layout.
            holder.bioView.setVisibility(View.INVISIBLE);
        } else {
            holder.bioView.setVisibility(View.VISIBLE);
            holder.bioView.setText(bio);
        }

        // When tabOrder is 2, the live indicator is not touched here and keeps whatever visibility
        // the layout or an earlier bind left it with.
        if (2 != AppConfig.getInstance().tabOrder) {
            holder.liveView.setVisibility("1".equals(user.isPlaying) ? View.VISIBLE : View.GONE);
        }
        holder.userInfoView.setText(user.age);
        holder.nicknameView.setText(userName);
        // Only flavor 9 rewrites the text, replacing "未知" with "<1km". Other flavors show the
        // distance unchanged.
        holder.distanceView.setText(9 == FlavorConfig.getInstance().flavorType ? location.replace("未知", "<1km") : location);

        int userTypeIcon;
        // Flavor 9 uses its own gender icons and also colors the info text. The other flavors use
        // the social icons and, further down, a gendered background instead.
        if (9 == FlavorConfig.getInstance().flavorType) {
            userTypeIcon = userType == 1 ? R.drawable.icon_nearby_boy : R.drawable.icon_nearby_girl;
            holder.userInfoView.setTextColor(activity.getResources().getColor(userType == 1 ? R.color.a_bg_color_80c5ff : R.color.a_bg_color_ff88d8));
        } else {
            userTypeIcon = userType == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        }

        int bgRes = userType == 1 ? R.drawable.bg_social_nearby_male : R.drawable.bg_social_nearby_female;
        int headRes = userType == 1 ? R.drawable.bg_head_man_small : R.drawable.bg_head_woman_small;
        Drawable drawable = activity.getResources().getDrawable(userTypeIcon);
        Drawable bg = activity.getResources().getDrawable(bgRes);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
        // its minimum size first. Without this the icon would have empty bounds and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        if (9 != FlavorConfig.getInstance().flavorType) {
            holder.userInfoView.setBackgroundDrawable(bg);
        }
        holder.userInfoView.setCompoundDrawables(drawable, null, null, null);

        if (7 == FlavorConfig.getInstance().flavorType || 9 == FlavorConfig.getInstance().flavorType) {
            // Flavors 7 and 9 load a rounded avatar with no placeholder: radius 10 for flavor 7,
            // and 5dp converted to pixels for flavor 9. The other flavors use headRes as both
            // placeholder and error image.
            ImageLoader.getInstance().loadRoundedImage(activity, holder.avatarView, headUrl,
                    7 == FlavorConfig.getInstance().flavorType ? 10 : Utils.dpToPx(5.0F));
        } else {
            ImageLoader.getInstance().loadImage(activity, holder.avatarView, headUrl, headRes, headRes);
        }
        // Cycles three signature backgrounds by position: 0 gives one, 1 gives two, 2 gives three,
        // and 3 gives one again. A position of -1 gives -1 under Java's %, so default picks three.
        switch (holder.getAdapterPosition() % 3) {
            case 0: {
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_one));
                break;
            }
            case 1: {
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_two));
                break;
            }
            default: {
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_three));
                break;
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the double-click check, so suppressed taps are still
                // counted. Position 0 logs "ClickHome_NearbyTab_Room1".
                OperationHelper.build().onEvent("ClickHome_NearbyTab_Room" + (holder.getAdapterPosition() + 1));
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // The checks run in order. Flavor 7 with status 1 opens the OVO page. Otherwise a
                // user who is not playing opens the profile, and only a playing user reaches a
                // live room.
                if (7 == FlavorConfig.getInstance().flavorType && AppConfig.getInstance().status == 1) {
                    OVOOtherActivity.start(activity, user.uid);
                    return;
                }
                if (!"1".equals(user.isPlaying)) {
                    LoginNavigator.openUserInfo(activity, user.uid, 0);
                    return;
                }
                if (Utils.isSocialLive(user.rid)) {
                    LoginNavigator.openSocialLive(activity, "" + user.rid);
                } else {
                    // This raw Map carries rid, videoPlayUrl and the "loc" tracking value to
                    // openLiveRoom.
                    Map map = new HashMap<>();
                    map.put("rid", user.rid);
                    map.put("videoPlayUrl", user.videoPlayUrl);
                    map.put("via", TrackingParams.get("loc"));
                    LoginNavigator.openLiveRoom(activity, map);
                    OperationHelper.build().onEvent("EnterBroadcastRoomOfNearbyTab");
                }

            }
        });

        // This runs after the earlier visibility settings, so for flavor 7 the bio and live
        // indicator end up hidden whatever the data says.
        if (7 == FlavorConfig.getInstance().flavorType) {
            holder.bioView.setVisibility(View.GONE);
            holder.liveView.setVisibility(View.GONE);
        }

        // Flavor 9 hides the bio and shows character only when it is non-empty and the online
        // count only when it is positive. It also replaces the earlier info text, so an age of
        // "22" with a constellation shows "22丨" followed by the constellation.
        if (9 == FlavorConfig.getInstance().flavorType) {
            holder.bioView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(user.character)) {
                holder.characterView.setVisibility(View.GONE);
            } else {
                holder.characterView.setText(user.character);
                holder.characterView.setVisibility(View.VISIBLE);
            }
            if (user.onlineNum > 0) {
                holder.countView.setText(ResourceUtils.getString(R.string.live_online_num, user.onlineNum));
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.countView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(user.constellation)) {
                holder.userInfoView.setText(user.age);
            } else {
                holder.userInfoView.setText(user.age + "丨" + user.constellation);
            }
            // For flavor 9, liveView always gets the home_play image through Glide.
            Glide.with(activity).load(R.drawable.home_play).into(holder.liveView);
        }
    }

    static class NearbyUserViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView bioView, nicknameView, userInfoView, distanceView;
        ImageView liveView;
        /**
         * These two views are used only in the flavor 9 branch, so the other layouts need not
         * contain them.
         */
        TextView countView, characterView;


        public NearbyUserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            bioView = itemView.findViewById(R.id.tv_bio);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            userInfoView = itemView.findViewById(R.id.tv_user_info);
            distanceView = itemView.findViewById(R.id.tv_distance);
            liveView = itemView.findViewById(R.id.iv_live);

            countView = itemView.findViewById(R.id.tv_count);
            characterView = itemView.findViewById(R.id.tv_character);
        }
    }

}
