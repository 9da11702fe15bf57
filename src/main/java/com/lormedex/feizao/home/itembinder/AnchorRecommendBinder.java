/*
 * Binds anchor entries to cards in a home recommendation RecyclerView list. onCreateViewHolder
 * inflates a card layout chosen by the global theme type and caches its child views in
 * RecommendViewHolder. onBindViewHolder casts the item to AnchorBean, and bindAnchor fills the
 * cover, online count, corner tag, PK badge and name area. bindAnchor then attaches a click
 * listener that routes through onItemClick to either a social room or a live room. The theme type
 * is read from AppConfig on every bind and decides sizes and tag styles. The constructor flags and
 * two setters tune every card this binder binds.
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
import com.lormedex.feizao.common.TrackingParams;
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

public class AnchorRecommendBinder extends ItemViewBinder {
    private Context context;
    /**
     * Passed unchanged to LoginNavigator.openSocialRoom when a social card is tapped.
     */
    private int type;
    /**
     * When false, social cards hide the video/voice label entirely.
     */
    private boolean socialHintEnabled;
    /**
     * Read only under theme 9, where it narrows the cover to 144dp.
     */
    private boolean compactWidth;
    /**
     * Lets a non-empty square background image replace all corner tags.
     */
    private boolean squareBgEnabled;
    /**
     * Adds a via entry to the live-room launch parameters; the three-argument constructor sets it
     * to true.
     */
    private boolean viaEnabled;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume the item is an AnchorBean and the holder came from createHolder; any
        // other type throws ClassCastException.
        bindAnchor((RecommendViewHolder) holder, (AnchorBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public AnchorRecommendBinder(Context context, int type, boolean socialHintEnabled) {
        // Defaults viaEnabled to true.
        this(context, type, socialHintEnabled, true);
    }

    public AnchorRecommendBinder(Context context, int type, boolean socialHintEnabled, boolean viaEnabled) {
        this.context = context;
        this.type = type;
        this.socialHintEnabled = socialHintEnabled;
        this.viaEnabled = viaEnabled;
    }

    /**
     * Read during each bind, so a change reaches only cards bound after the call.
     */
    public void setCompactWidth(boolean compactWidth) {
        this.compactWidth = compactWidth;
    }

    public void setSquareBgEnabled(boolean squareBgEnabled) {
        this.squareBgEnabled = squareBgEnabled;
    }

    @NonNull
    protected RecommendViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Themes 7 and 9 each have their own card layout, and all other themes share
        // item_home_recommend. The choice is made per created holder, so a later theme change
        // reaches only holders inflated afterwards.
        View view = inflater.inflate(AppConfig.getInstance().themeType == 7 ? R.layout.item_home_recommend_7 :
                AppConfig.getInstance().themeType == 9 ? R.layout.item_home_recommend_9 : R.layout.item_home_recommend, parent, false);
        return new RecommendViewHolder(view);
    }

    protected void bindAnchor(@NonNull RecommendViewHolder holder, @NonNull AnchorBean bean) {
        // Only the theme 9 layout with compactWidth gets a fixed 144dp cover; otherwise the
        // layout's own width stays.
        if (AppConfig.getInstance().themeType == 9 && compactWidth) {
            ViewGroup.LayoutParams params = holder.coverLayout.getLayoutParams();
            params.width = ResourceUtils.dpToPx(144);
            holder.coverLayout.setLayoutParams(params);
        }
        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.cover, bean.headPic, R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
        // Concatenation turns onlineNum into text, so setText does not treat the number as a
        // string resource id.
        holder.number.setText(bean.onlineNum + "");
        holder.location.setText(bean.city);

        // Card views are recycled, so every branch below sets the visibility of each tag view.
        // This keeps a tag from a previously bound anchor from lingering on the card.
        boolean showSquareBg = squareBgEnabled && !TextUtils.isEmpty(bean.bgImgSquare);
        if (showSquareBg) {
            holder.squareCover.setVisibility(View.VISIBLE);
            holder.hotLayout.setVisibility(View.GONE);
            holder.defaultTag.setVisibility(View.GONE);
            holder.customerTag.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(context, holder.squareCover, bean.bgImgSquare);
        } else {
            holder.squareCover.setVisibility(View.GONE);
            // rType picks the corner tag: 1 and 2 give the hot-style tag, 3 the text tag and 5 the
            // image tag. Any other value hides all tags.
            switch (bean.rType) {
                case 1: // 热门标签
                case 2:
                    holder.hotLayout.setVisibility(View.VISIBLE);
                    holder.defaultTag.setVisibility(View.GONE);
                    holder.customerTag.setVisibility(View.GONE);

                    ImageLoader.getInstance().loadImage(context, holder.cap, bean.hotIcon);
                    // Under theme 9 the hot tag uses fixed strings and backgrounds: rType 1 gets
                    // the you-may-like text and like background, and rType 2 gets the hot-rank
                    // text and hot background. cornerTxt and hotBg are not used here.
                    if (AppConfig.getInstance().themeType == 9) { // 主题9样式
                        holder.hotTag.setText(bean.rType == 1 ? R.string.anchor_you_may_like : R.string.anchor_hot_rank);
                        holder.hotLayout.setBackgroundResource(bean.rType == 1 ? R.drawable.bg_live_like : R.drawable.bg_live_hot);
                        holder.cap.setVisibility(bean.rType == 1 ? View.GONE : View.GONE);
                    } else {
                        holder.hotTag.setText(bean.cornerTxt);
                        RelativeLayout.LayoutParams capParams = (RelativeLayout.LayoutParams) holder.tagBg.getLayoutParams();
                        // Themes 6 and 7 use bundled images, 115dp wide for rType 1 and 140dp for
                        // rType 2. Other themes use 96dp and load the server-supplied hotBg after
                        // rewriting its URL through toAndroidCoverUrl.
                        if (AppConfig.getInstance().themeType == 6 || AppConfig.getInstance().themeType == 7) {// 主题6和7不从后台取，直接写图片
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
                        // Reassigning the params is what applies the new width.
                        holder.tagBg.setLayoutParams(capParams);
                    }
                    break;
                case 3: // 文本标签
                    holder.hotLayout.setVisibility(View.GONE);
                    String cornerTxt = bean.cornerTxt;
                    holder.customerTag.setVisibility(View.GONE);
                    // A null or empty cornerTxt hides the text tag even though rType is 3.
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
                    // FIT_XY stretches bgImg to fill the tag view's bounds.
                    ImageEngine.getInstance().newRequest().url(bean.bgImg).scaleType(ImageView.ScaleType.FIT_XY).into(context, holder.customerTag);
                    break;
                default:
                    holder.customerTag.setVisibility(View.GONE);
                    holder.hotLayout.setVisibility(View.GONE);
                    holder.defaultTag.setVisibility(View.GONE);
                    break;

            }
        }

        // 第一行右侧信息(直接声音背景视频)
        final boolean socialLive = Utils.isSocialLive(bean.rid);
        // PK badge precedence: it is hidden for beastInRoom. Otherwise PK wins over mic-link, with
        // the team icon when pkType is 3, and the badge is hidden when neither is set.
        if (bean.beastInRoom) { // 异兽主播不显示pk标签
            holder.pkIcon.setVisibility(View.GONE);
        } else {
            if (bean.isPk) { // 实时状态 PK状态第一优先显示
                holder.pkIcon.setVisibility(View.VISIBLE);
                if (bean.pkType == 3) //组队pk
                    holder.pkIcon.setImageResource(R.drawable.icon_home_teampk);
                else
                    holder.pkIcon.setImageResource(R.drawable.icon_home_pk); //单人pk,连麦pk
            } else if (bean.isMJoin) { // 其次pk时，普通状态，连麦时显示
                holder.pkIcon.setVisibility(View.VISIBLE);
                holder.pkIcon.setImageResource(R.drawable.icon_home_lm);
            } else
                holder.pkIcon.setVisibility(View.GONE);
        }

        // Name params are edited in both branches and applied once after them. Each branch resets
        // what the other sets, since a recycled card may have shown the other kind of room.
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        // Social rooms show the announcement instead of the nickname, hide the location and keep
        // the name left of the online count. Outside theme 7 that text may wrap to two lines.
        if (socialLive) { // 直接
            holder.location.setVisibility(View.GONE);
            holder.socialLiveLabel.setVisibility(View.VISIBLE);
            nameParams.bottomMargin = ResourceUtils.dpToPx(8);
            holder.name.setText(bean.announcement);
            if (7 != AppConfig.getInstance().themeType) {
                holder.name.setSingleLine(false);
                holder.name.setMaxLines(2);
            }
            nameParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_number);
            // socialType 1 selects the video label and any other value the voice label. Theme 7
            // keeps the label's background but clears its text.
            if (socialHintEnabled) {
                if (bean.socialType == 1) { // 视频
                    holder.socialLiveLabel.setBackgroundResource(R.drawable.bg_home_friends);
                    holder.socialLiveLabel.setText(R.string.social_live_hint);
                } else { // 音频
                    holder.socialLiveLabel.setBackgroundResource(R.drawable.bg_home_friends_voice);
                    holder.socialLiveLabel.setText(R.string.social_live_voice_hint);
                }
                if (7 == AppConfig.getInstance().themeType)
                    holder.socialLiveLabel.setText("");
            } else
                holder.socialLiveLabel.setVisibility(View.GONE);
        } else { // 直播
            holder.location.setVisibility(View.VISIBLE);
            holder.socialLiveLabel.setVisibility(View.GONE);
            // Bottom margin is 25dp outside theme 9. In theme 9 it is 8dp for rType 1 and 5dp
            // otherwise, so theme 9 with rType 2 gives dpToPx(5).
            nameParams.bottomMargin = ResourceUtils.dpToPx(AppConfig.getInstance().themeType != 9 ? 25 : bean.rType == 1 ? 8 : 5);
            holder.name.setText(bean.nickname);
            holder.name.setSingleLine(true);
            // A LEFT_OF anchor of 0 drops the rule that a previous social bind may have added.
            nameParams.addRule(RelativeLayout.LEFT_OF, 0);
        }
        // socialPkIcon is null when the inflated layout has no view with that id, hence the check.
        if (holder.socialPkIcon != null)
            holder.socialPkIcon.setVisibility(bean.isSocialPk ? View.VISIBLE : View.GONE);
        holder.name.setLayoutParams(nameParams);

        // The listener captures this bind's bean and socialLive and is replaced on every bind, so
        // a recycled card opens the room it currently shows.
        holder.itemView.setOnClickListener((view) ->
                onItemClick(holder, socialLive, bean, view)
        );

        // desc is looked up only under theme 7, so it is null in other themes.
        if (holder.desc != null)
            holder.desc.setText(bean.announcement);

        // Only a newStar of 1 shows the star; any other value hides it.
        holder.goodStar.setVisibility(bean.newStar == 1 ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(@NonNull RecommendViewHolder holder, boolean socialLive, @NonNull AnchorBean bean, View view) {
        // Logs the tap with the adapter position appended before the double-click check, so the
        // fourth card logs ClickHome_RecommendationTab_Room3. Rapid repeat taps are still logged,
        // but they stop here whenever Utils.isFastDoubleClick reports them.
        OperationHelper.build().onEvent("ClickHome_RecommendationTab_Room" + holder.getAdapterPosition());
        if (Utils.isFastDoubleClick())
            return;
        // Social rooms open by room id string plus this binder's type. Live rooms get a parameter
        // map with rid, videoPlayUrl and headPic, plus a via value built from "rec" when
        // viaEnabled.
        if (socialLive) { // 直接
            LoginNavigator.openSocialRoom(context, type, bean.rid + "");
        } else { // 直播
            Map<String, String> map = new HashMap<>();
            map.put("rid", String.valueOf(bean.rid));
            map.put("videoPlayUrl", bean.videoPlayUrl);
            map.put("headPic", bean.headPic);
            if (viaEnabled)
                map.put("via", TrackingParams.buildVia("rec"));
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

        // mutate() gives this drawable its own state, so setColor does not recolor other tags that
        // use the same resource.
        GradientDrawable drable = (GradientDrawable) res.getDrawable(R.drawable.a_bg_recommend_tag).mutate();
        try {
            // A string that Color.parseColor rejects, or null, falls into the catch and gets the
            // default color resource. For example, "#3399FF" is applied as given, while "blue2"
            // falls back.
            drable.setColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            drable.setColor(res.getColor(R.color.a_text_color_ff0071));
        }
        return drable;
    }

    /**
     * Caches each inflated card's child views once, so later binds skip findViewById lookups.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        RatioLayout coverLayout;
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
        TextView desc;
        ImageView socialPkIcon;
        ImageView goodStar;
        ImageView squareCover;

        public RecommendViewHolder(View view) {
            super(view);
            coverLayout = view.findViewById(R.id.rl_cover);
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
            // Any theme other than 7 leaves desc null, which bindAnchor checks for.
            if (AppConfig.getInstance().themeType == 7)
                desc = (TextView) view.findViewById(R.id.tv_desc);
            socialPkIcon = view.findViewById(R.id.ivSocialPK);
            goodStar = view.findViewById(R.id.iv_good_star);
            squareCover = view.findViewById(R.id.iv_square);
        }
    }

    /**
     * Replaces everything from the last dot onward with _android.png, so img/tag.webp becomes
     * img/tag_android.png.
     */
    private String toAndroidCoverUrl(String coverUrl) {
        return coverUrl.substring(0, coverUrl.lastIndexOf(".")) + "_android.png";
    }
}
