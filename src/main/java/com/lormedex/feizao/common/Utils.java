package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.LevelListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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

    public static boolean isFastDoubleClick(long interval) {
        return ResourceUtils.isFastDoubleClick(interval);
    }

    /** The screen's width and height, in pixels. */
    public static int[] getScreenWH(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** A medal by its name: its picture under the badge folder. */
    public static com.gj.basemodule.model.MedalConfigSampleBean getModelUri(String medal) {
        return new com.gj.basemodule.model.MedalConfigSampleBean(AppConfig.getInstance().usermodel_base + medal, 1f);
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

    /** The app's drawable of that name as a bitmap, null when there is none. */
    public static android.graphics.Bitmap getBitmapByName(String name) {
        android.content.Context context = ResourceUtils.getContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : android.graphics.BitmapFactory.decodeResource(context.getResources(), id);
    }

    public static int dip2px(float dp) {
        return Math.round(dp * ResourceUtils.getContext().getResources().getDisplayMetrics().density);
    }

    /** A level picture's address: the pattern with the level filled in. */
    public static String getLevelImageResourceUri(String pattern, String level) {
        return String.format(pattern, level);
    }

    /** One character showing the picture at url, height px high, once it has loaded into the view. */
    public static SpannableString getImageToSpannableString(TextView view, String url, int height) {
        return getImageToSpannableString(view, url, height, height);
    }

    /** The same, width px wide. */
    public static SpannableString getImageToSpannableString(TextView view, String url, int width, int height) {
        LevelListDrawable holder = new LevelListDrawable();
        holder.setBounds(0, 0, width, height);
        SpannableString text = new SpannableString(" ");
        text.setSpan(new ImageSpan(holder), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageLoader.getInstance().preload(view.getContext(), url, drawable -> {
            holder.addLevel(1, 1, drawable);
            holder.setLevel(1);
            view.setText(view.getText());
        });
        return text;
    }
}
