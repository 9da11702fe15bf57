/*
 * Plain public fields and no methods. Every field starts null, so the code that builds a slot must
 * assign each one before use; nothing here ties the fields to a layout.
 */
package com.lormedex.feizao.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.feizao.ui.ShadowGradientTextView;

/** The views of one gift banner slot. */
public class GiftEffectViewHolder {
    public TextView tvNickname;
    public TextView tvGiftName;
    public TextView tvGroupGiftNum;
    public ShadowGradientTextView tvGiftGroupCount;
    public ImageView ivAvatar;
    public ImageView ivGiftIcon;
    public View background;
    public View tvContinue;
    public View bgHighLight;
    public LottieAnimationView starsImg;
    public View ivActivityIcon;
    public View content;
}
