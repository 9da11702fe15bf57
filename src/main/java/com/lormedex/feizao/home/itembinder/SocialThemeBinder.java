/*
 * Binds anchor entries to cards using one fixed social-theme layout. onCreateViewHolder inflates
 * item_home_social_theme7 into a SocialThemeViewHolder. onBindViewHolder casts the item to
 * AnchorBean, and bindAnchor fills the cover, corner tag, PK badge and name area. It then colors
 * the cover frame from the card's list position and attaches a click listener. onItemClick opens a
 * social room by room id, or a live room with a parameter map.
 */
package com.lormedex.feizao.home.itembinder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.AnchorBean;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.RatioLayout;
import com.guojiang.base.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import tv.guojiang.core.image.ImageEngine;
import tv.guojiang.core.util.ResourceUtils;

public class SocialThemeBinder extends ItemViewBinder {
    /**
     * Used for image loading, drawable lookup and room navigation.
     */
    private Context context;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume an AnchorBean item and a holder from createHolder; other types throw
        // ClassCastException.
        bindAnchor((SocialThemeViewHolder) holder, (AnchorBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public SocialThemeBinder(Context context) {
        this.context = context;
    }

    @NonNull
    protected SocialThemeViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Every theme gets this same layout, unlike the theme-chosen layouts in
        // AnchorRecommendBinder.
        View view = inflater.inflate(R.layout.item_home_social_theme7, parent, false);
        return new SocialThemeViewHolder(view);
    }

    protected void bindAnchor(@NonNull SocialThemeViewHolder holder, @NonNull AnchorBean bean) {
        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.cover, bean.headPic, R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
        holder.number.setText(bean.onlineNum + "");
        holder.location.setText(bean.city);
        // Cards are recycled, so each rType branch sets the visibility of all three tag views: 1
        // and 2 show the hot tag, 3 the text tag, 5 the image tag, and other values show none.
        switch (bean.rType) {
            case 1: // 热门标签
            case 2:
                holder.hotLayout.setVisibility(View.VISIBLE);
                holder.defaultTag.setVisibility(View.GONE);
                holder.customerTag.setVisibility(View.GONE);

                holder.hotTag.setText(bean.cornerTxt);
                ImageLoader.getInstance().loadImage(context, holder.cap, bean.hotIcon);

                RelativeLayout.LayoutParams capParams = (RelativeLayout.LayoutParams) holder.tagBg.getLayoutParams();
                // Only theme 6 uses bundled images, 115dp wide for rType 1 and 140dp for rType 2.
                // Other themes use 96dp and load hotBg rewritten by toAndroidCoverUrl.
                if (AppConfig.getInstance().themeType == 6) {// 主题6不从后台取，直接写图片
                    if (bean.rType == 1) {
                        capParams.width = ResourceUtils.dpToPx(115);
                        holder.tagBg.setImageResource(R.drawable.iv_home_top1);
                    } else {
                        capParams.width = ResourceUtils.dpToPx(140);
                        holder.tagBg.setImageResource(R.drawable.iv_home_top210);
                    }
                } else {
                    capParams.width = ResourceUtils.dpToPx(96);
                    ImageEngine.getInstance().newRequest().url(toAndroidCoverUrl(bean.hotBg)).scaleType(ImageView.ScaleType.FIT_XY).into(context, holder.tagBg);
                }
                holder.tagBg.setLayoutParams(capParams);
                break;
            case 3: // 文本标签
                holder.hotLayout.setVisibility(View.GONE);
                String cornerTxt = bean.cornerTxt;
                holder.customerTag.setVisibility(View.GONE);
                // A null or empty cornerTxt hides the text tag.
                if (!TextUtils.isEmpty(cornerTxt)) {
                    holder.defaultTag.setVisibility(View.VISIBLE);
                    holder.defaultTag.setText(bean.cornerTxt);
                    holder.defaultTag.setBackgroundDrawable(createTagDrawable(context, bean.bgColor)); //处理可能样式
                } else {
                    holder.defaultTag.setVisibility(View.GONE);
                }
                break;
            case 5: // 自定义标签
                holder.hotLayout.setVisibility(View.GONE);
                holder.defaultTag.setVisibility(View.GONE);

                holder.customerTag.setVisibility(View.VISIBLE); // 显示图片标签
                ImageEngine.getInstance().newRequest().url(bean.bgImg).scaleType(ImageView.ScaleType.FIT_XY).into(context, holder.customerTag);
                break;
            default:
                holder.customerTag.setVisibility(View.GONE);
                holder.hotLayout.setVisibility(View.GONE);
                holder.defaultTag.setVisibility(View.GONE);
                break;
        }

        // 第一行右侧信息(直接声音背景视频)
        final boolean socialLive = Utils.isSocialLive(bean.rid);
        // The badge is hidden for beastInRoom and otherwise shown only while isPk. No image is set
        // here, so the layout's own icon is used.
        if (bean.beastInRoom) { // 异兽主播不显示pk标签
            holder.pkIcon.setVisibility(View.GONE);
        } else {
            if (bean.isPk) { // 实时状态 PK状态第一优先显示
                holder.pkIcon.setVisibility(View.VISIBLE);
            } else
                holder.pkIcon.setVisibility(View.GONE);
        }

        // Both branches set text, line mode, bottom margin and the LEFT_OF rule, so a recycled
        // card drops the other room kind's settings.
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        if (socialLive) { // 直接
            holder.location.setVisibility(View.GONE);
            holder.socialLiveLabel.setVisibility(View.VISIBLE);
            nameParams.bottomMargin = ResourceUtils.dpToPx(8);
            holder.name.setText(bean.announcement);
            // Unlike AnchorRecommendBinder, social names never wrap here.
            holder.name.setSingleLine(true);// 全部都是1行
            holder.name.setMaxLines(1);
            nameParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_number);
            // socialType 1 takes the video background and any other value the voice background.
            if (bean.socialType == 1) { // 视频
                holder.socialLiveLabel.setBackgroundResource(R.drawable.bg_home_friends);
            } else { // 音频
                holder.socialLiveLabel.setBackgroundResource(R.drawable.bg_home_friends_voice);
            }
            holder.socialLiveLabel.setText("");//都是直接不需要显示文字
        } else { // 直播
            holder.location.setVisibility(View.VISIBLE);
            holder.socialLiveLabel.setVisibility(View.GONE);
            // Live rooms use a fixed 25dp margin, with no theme or rType variation.
            nameParams.bottomMargin = ResourceUtils.dpToPx(25);
            holder.name.setText(bean.nickname);
            holder.name.setSingleLine(true);
            // An anchor of 0 removes the LEFT_OF rule a previous social bind may have set.
            nameParams.addRule(RelativeLayout.LEFT_OF, 0);
        }
        holder.name.setLayoutParams(nameParams);

        // The listener is replaced on every bind so it uses this bind's bean and socialLive.
        holder.itemView.setOnClickListener((view) ->
                onItemClick(holder, socialLive, bean, view)
        );

        // desc is only found under theme 7, so it is null elsewhere.
        if (holder.desc != null)
            holder.desc.setText(bean.announcement);

        // Cycles four cover backgrounds by position. Positions 0 and 4 get ffdd02, and 1 and 5 get
        // a889ff; position 6 gives 6 % 4 = 2 and bg_radios_fd8b95. A negative position leaves a
        // negative remainder, matches no case and keeps the previous background.
        switch (getPosition(holder) % 4) {
            case 0:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_ffdd02);
                break;
            case 1:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_a889ff);
                break;
            case 2:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_fd8b95);
                break;
            case 3:
                holder.coverLayout.setBackgroundResource(R.drawable.bg_radios_6fe0fe);
                break;
        }

    }

    private void onItemClick(@NonNull SocialThemeViewHolder holder, boolean socialLive, @NonNull AnchorBean bean, View view) {
        // Logs the tap with the adapter position appended before the double-click check. Rapid
        // repeat taps are therefore still logged but do not navigate.
        OperationHelper.build().onEvent("ClickHome_RecommendationTab_Room" + holder.getAdapterPosition());
        if (Utils.isFastDoubleClick())
            return;
        // Social rooms open by room id alone. Live rooms get rid, videoPlayUrl and headPic, with
        // no via entry.
        if (socialLive) { // 直接
            LoginNavigator.openSocialRoomByRid(context, bean.rid + "");
        } else { // 直播
            Map<String, String> map = new HashMap<>();
            map.put("rid", String.valueOf(bean.rid));
            map.put("videoPlayUrl", bean.videoPlayUrl);
            map.put("headPic", bean.headPic);
            LoginNavigator.openLiveRoom(context, map);
        }
    }

    /**
     * 创建首页推荐标签图
     *
     * @param bgColor 标签图的背景色
     */
    private Drawable createTagDrawable(Context context, String bgColor) {
        Resources res = context.getResources();
        // Theme 6 ignores bgColor and returns a fixed drawable.
        if (6 == AppConfig.getInstance().themeType)
            return res.getDrawable(R.drawable.icon_official_recommend);

        // mutate() keeps setColor from recoloring other tags that share the resource's state.
        GradientDrawable drable = (GradientDrawable) res.getDrawable(R.drawable.a_bg_recommend_tag).mutate();
        try {
            // An unparseable or null color string is caught and replaced by the default color
            // resource.
            drable.setColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            drable.setColor(res.getColor(R.color.a_text_color_ff0071));
        }
        return drable;
    }

    /**
     * Holds the card's child views, looked up once per inflation.
     */
    static class SocialThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView tagBg;
        ImageView cap;
        TextView hotTag;
        TextView defaultTag;
        TextView number;
        TextView name;
        TextView location;
        RelativeLayout hotLayout;
        ImageView pkIcon;
        ImageView customerTag;
        TextView socialLiveLabel;
        RatioLayout coverLayout;
        TextView desc;

        public SocialThemeViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            tagBg = (ImageView) view.findViewById(R.id.iv_tag_bg);
            cap = (ImageView) view.findViewById(R.id.iv_cap);
            hotTag = (TextView) view.findViewById(R.id.tv_hot_tag);
            defaultTag = (TextView) view.findViewById(R.id.tv_default_tag);
            number = (TextView) view.findViewById(R.id.tv_number);
            name = (TextView) view.findViewById(R.id.tv_name);
            location = (TextView) view.findViewById(R.id.tv_location);
            hotLayout = (RelativeLayout) view.findViewById(R.id.rl_hot);
            pkIcon = (ImageView) view.findViewById(R.id.ivIsPK);
            customerTag = (ImageView) view.findViewById(R.id.iv_customer_tag);
            socialLiveLabel = (TextView) view.findViewById(R.id.tv_social_live);
            coverLayout = view.findViewById(R.id.rl_cover);
            // Any theme other than 7 leaves desc null.
            if (AppConfig.getInstance().themeType == 7)
                desc = (TextView) view.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Replaces everything from the last dot onward with _android.png, so a/tag.jpg becomes
     * a/tag_android.png.
     */
    private String toAndroidCoverUrl(String coverUrl) {
        return coverUrl.substring(0, coverUrl.lastIndexOf(".")) + "_android.png";
    }
}
