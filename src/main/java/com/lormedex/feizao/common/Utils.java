package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;

import tv.guojiang.core.util.ResourceUtils;

public final class Utils {

    private Utils() {
    }

    /** True for a tap that follows the last one too closely. */
    public static boolean isFastDoubleClick() {
        return ResourceUtils.isFastDoubleClick();
    }

    public static boolean isFastDoubleClick(long interval) {
        return ResourceUtils.isFastDoubleClick(interval);
    }

    /** The address of a level badge: the pattern's path, for the level, under the badge folder. */
    public static String getLevelImageResourceUri(String pattern, String level) {
        return AppConfig.getInstance().usermodel_base + String.format(pattern, level);
    }

    public static SpannableString getImageToSpannableString(TextView view, String url, int height) {
        return getImageToSpannableString(view, url, height, height);
    }

    /** One character showing the picture at the address, at the given size, once it has come. */
    public static SpannableString getImageToSpannableString(TextView view, String url, int width, int height) {
        Drawable[] picture = {new ColorDrawable(0)};
        picture[0].setBounds(0, 0, width, height);
        SpannableString text = new SpannableString(" ");
        text.setSpan(new DynamicDrawableSpan() {
            @Override
            public Drawable getDrawable() {
                return picture[0];
            }
        }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageLoader.getInstance().preload(view.getContext(), url, drawable -> {
            drawable.setBounds(0, 0, width, height);
            picture[0] = drawable;
            view.setText(view.getText());
        });
        return text;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * ResourceUtils.getContext().getResources().getDisplayMetrics().density);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    /** The screen's width and height, in pixels. */
    public static int[] getScreenWH(android.content.Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** A medal by its name: its picture under the badge folder. */
    public static com.gj.basemodule.model.MedalConfigSampleBean getModelUri(String medal) {
        return new com.gj.basemodule.model.MedalConfigSampleBean(AppConfig.getInstance().usermodel_base + medal, 1f);
    }

    public static boolean isStrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Whether a new user is shown users to follow, as the server's settings say. */
    public static boolean isRecommendShow() {
        return AppConfig.getInstance().showRecommend;
    }

    /** Shows a waiting dialog that the user cannot close. */
    public static AlertDialog showProgress(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(com.lormedex.feizao.R.string.loading)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
