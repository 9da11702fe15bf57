package com.lormedex.feizao.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.model.GoldMaterial;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.pk.callback.AnimationEndCallback;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.FloatingTipView;
import com.lormedex.feizao.live.ui.GiftEffectStyles;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.model.GiftEffectViewHolder;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.effect.util.EffectFileUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.FileDownloader;
import tv.guojiang.core.util.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener, FansMedalView, CameraPreviewRelativeView.Callback,
        LiveFansMedalLayout.Callback, LiveWebSocketListener, ServiceRouteListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    /**
     * 直播统计引导
     */
    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    public static final int REQUEST_CODE = 513;

    protected String currentTag;

    private SVGAImageView giftLuckySvga;
    private SVGAImageView levelUpSvga;
    private SVGAImageView goldMaterialSvga;

    protected LiveChatFragment chatFragment;
    protected TextView audienceCountView;
    protected FrameLayout userEntryLayout;
    protected FloatingTipView floatingTipView;

    protected boolean isActive = false;

    protected List<RelativeLayout> layoutList;
    private List<GiftEffectViewData> giftEffectDataList;

    protected BlockingQueue<String> bonusTimesQueue;
    private BlockingQueue<Integer> flowerQueue; // 倍数动画队列
    private BlockingQueue<GoldMaterial> giftQueue;

    private RelativeLayout bonusTimesLayout;
    private RippleBackground bonusRipple;
    private Button bonusButton;

    /**
     * Each flag is true while its SVGA effect plays, so the matching queue is drained one item at
     * a time.
     */
    private boolean isLuckyAnimPlaying, isGoldMaterialAnimPlaying;

    /**
     * True while a level-up SVGA effect is downloading or playing, and cleared together with
     * message 4359.
     */
    private boolean isKeyboardShown;

    public static class EmptyHolder {
        //空
    }

    private class JsonTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The clicked view's tag must be a JSONObject. Any other tag throws
                // ClassCastException, which is only printed, and no head click is reported.
                JSONObject json = (JSONObject) v.getTag();
                onBarrageHeadClick(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageHintClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Resets the input type to "0" before choosing the hint. With the barrage toggle on,
            // the room's own barrage text is preferred when roomExtraInfo allows barrage.
            LiveBaseActivity.this.barrageInput.setType("0");
            LiveBaseActivity.this.clearMsgIcon.setVisibility(View.GONE);
            if (LiveBaseActivity.this.barrageToggle.isChecked()) {
                if (LiveBaseActivity.this.roomExtraInfo != null && LiveBaseActivity.this.roomExtraInfo.hasBarrage) {
                    LiveBaseActivity.this.chatInput.setHint(LiveBaseActivity.this.roomExtraInfo.barrageTxt);
                } else {
                    LiveBaseActivity.this.chatInput.setHint(com.lormedex.feizao.R.string.live_input_danmu_tip);
                }
            } else {
                LiveBaseActivity.this.chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint);
            }
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .remove(getSupportFragmentManager()
                                    .findFragmentByTag("SocialShareDialog"));
                }
                if (socialShareDialog != null) {
                    socialShareDialog.onDismissed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whether or not the block above threw. The task is posted only while the flag is
            // set and a handler exists.
            if (isOneYuanTaskEnabled && mHandler != null) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * Plays queued gold-material effects one at a time. The flag blocks a second start while one
     * is running, and the end callback clears it and drains the next entry.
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
                // Shown text is name + "x" + count. A name of "A" with count 3 reads "Ax3".
                String content = goldMaterial.getName() + "x" + goldMaterial.getNum();
                final SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(ResourceUtils.spToPx(13));
                // The same text is written into both "kong" and "kong1" with different paints, one
                // white and one red.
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
                    public void onAnimationEnd() {
                        isGoldMaterialAnimPlaying = false;
                        // The flag must be cleared before this call, or the call returns at once
                        // and the queue stalls.
                        playNextGoldMaterial();
                    }
                });

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Same one-at-a-time queue as the gold material, driven by flowerQueue and isLuckyAnimPlaying.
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
                // The polled number is shown as a multiplier. 3 reads "3倍".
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
                    public void onAnimationEnd() {
                        isLuckyAnimPlaying = false;
                        playNextLuckyAnimation();
                    }
                });

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 展示升级特效
     */
    private void showLevelUpEffect(final OnSendGifBean data) {
        String svgaUrl;
        // levelUpType 1 is the fans level, which switches effect at level 36. Any other type is
        // the user level, which switches at 25. playLevelUpSvga repeats the same thresholds for
        // its colours, so change both places together.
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

        // The cache file is named after the last URL segment, so each level-up effect is stored
        // once in the "effect" directory. For example, ".../fansLevelUp2.svga" becomes
        // "fansLevelUp2.svga".
        String name = svgaUrl.substring(svgaUrl.lastIndexOf("/") + 1);
        final String file = EffectFileUtils.getDirPath(LiveBaseActivity.this, "effect") + File.separator + name;

        // The download is disposed at ON_DESTROY, so neither callback runs after the activity is
        // destroyed.
        FileDownloader.download(file, svgaUrl)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        result -> onLevelUpDownloaded(data, file, result),
                        throwable -> onDownloadError(throwable)
                );
    }

    /**
     * isKeyboardShown is raised before the download. It is cleared on every exit path: download
     * error, missing file, parse error and animation end. Each of those paths also sends 4359, so
     * a new exit path must do both.
     */
    private void onLevelUpDownloaded(OnSendGifBean data, String file, FileDownloader.DownloadResult result) throws Exception {
        playLevelUpSvga(data, file, result);
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        Logger.d(TAG, throwable.getMessage());
        isKeyboardShown = false;
        sendEmptyMsg(4359);
    }

    private void playLevelUpSvga(final OnSendGifBean bean, String assetsName,
            FileDownloader.DownloadResult result) {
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
                    // The fans level uses a white 0-radius shadow with purple (below 36) or pink
                    // name colours. Other types use yellow on a black 3 px shadow.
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

                    StaticLayout dynamicLayout = new StaticLayout(builder, 0, builder.length(), levelPaint, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                    dynamicItem.setDynamicText(dynamicLayout, "dengji");

                    dynamicItem.setDynamicText(bean.nickName, namePaint, "nicheng");
                    dynamicItem.setDynamicImage(bean.headPic, "touxiang");
                    levelUpSvga.setImageDrawable(drawable);
                    levelUpSvga.setLoops(1);
                    levelUpSvga.startAnimation();
                    levelUpSvga.setCallback(new AnimationEndCallback() {
                        @Override
                        public void onAnimationEnd() {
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
        // layoutList and giftEffectDataList are parallel by index: slot i's layout shows
        // giftEffectDataList.get(i). This fallback is used only when no visible slot is cheaper.
        int leastIndex = layoutList.size() - 1;
        //判断是自己发送的礼物
        boolean isOwner = currentTag.equals(data.fromUid);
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

                // Uses <= so that among equally cheap visible slots the later index wins. For
                // visible prices [10, 5, 5], leastIndex ends at 2.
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
        // Free slots are searched from the last index down, so the highest-index hidden slot fills
        // first.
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
        if (mHandler != null) {
            // Cancels the evicted slot's pending hide message so the old timer cannot hide the
            // gift that replaces it. updateGiftEffectView then starts a new timer for the slot.
            mHandler.removeMessages(leastGiftData.msgWhat);
        }
        // Setting the slot to INVISIBLE before the update makes updateGiftEffectView take its
        // first-show branch. That branch reloads the avatar and gift icon and replays the entry
        // animation for the new sender. Without it, the old images would stay and only the counts
        // would change.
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
            // The per-group count is hidden when giftNum is 1. The "continue" mark needs both
            // groupCount > 1 and giftNum > 1.
            holder.tvGroupGiftNum.setVisibility(giftData.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(ResourceUtils.getString(com.lormedex.feizao.R.string.group_gift_num,
                    new Object[]{Integer.valueOf(giftData.giftNum)}));

            holder.ivActivityIcon.setVisibility(giftData.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffectStyles.getBackgroundRes(giftData));
            boolean isContinuous = (giftData.groupCount > 1 && giftData.giftNum > 1);
            holder.tvContinue.setVisibility(isContinuous ? View.VISIBLE : View.GONE);
            AnimatorSet meAnimation = new AnimatorSet();
            ObjectAnimator triggerAnimation = GiftEffectStyles.countScaleAnimator(holder.tvGiftGroupCount);
            // Gifts with giftNum of 66 or more add the highlight animator and the listener around
            // the set. Smaller counts play only the scale pulse.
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
                        holder.starsImg.l();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.f();
                        // The listener detaches itself when the set ends, so the set holds no
                        // listener once it has played.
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
            // pType 23 shows the fixed blind-box label instead of the formatted gift name.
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
            // 0xFFFFFFFF is the int -1. Any other value is applied as the highlight background,
            // and for -1 the previous background stays.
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
                // content runs first. After it ends, the count scale, the highlight and all the
                // item entry animators start together, because every with() attaches to the
                // animator passed to play().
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
                        holder.starsImg.l();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.f();
                        meAnimation.removeAllListeners();
                    }
                });
            }

            meAnimation.start();
            // The layout is made visible only after the animation set has started.
            layout.setVisibility(View.VISIBLE);
        }

        if (mHandler != null) {
            mHandler.removeMessages(giftData.msgWhat);
        }

        // Every update restarts the 3.5 s hide timer for this slot, so a combo stays on screen
        // until 3500 ms after its last update. Each slot's msgWhat must be distinct, or cancelling
        // one slot's timer would also cancel another's.
        sendEmptyMsgDelayed(giftData.msgWhat, 3500L);
    }
}
