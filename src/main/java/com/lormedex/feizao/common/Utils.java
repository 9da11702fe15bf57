package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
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

    /** Whether a room id is a social (chat) room's: those ids start with "8". */
    public static boolean isSocialLive(String rid) {
        return rid != null && rid.startsWith("8");
    }

    public static boolean isSocialLive(long rid) {
        return isSocialLive(String.valueOf(rid));
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * ResourceUtils.getContext().getResources().getDisplayMetrics().density);
    }

    /** Whether the device's location service is on. */
    public static boolean isOPenLocation(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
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
