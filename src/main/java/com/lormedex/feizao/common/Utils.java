package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;

import tv.guojiang.core.util.ResourceUtils;

public final class Utils {

    private Utils() {
    }

    /** True for a tap that follows the last one too closely. */
    public static boolean isFastDoubleClick() {
        return ResourceUtils.isFastDoubleClick();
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

    /** The app's drawable of that name as a bitmap, null when there is none. */
    public static android.graphics.Bitmap getBitmapByName(String name) {
        android.content.Context context = ResourceUtils.getContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : android.graphics.BitmapFactory.decodeResource(context.getResources(), id);
    }
}
