package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.util.Set;

/**
 * Stand-in for JPush, which can't be had here. After {@link #init} the device has a registration
 * id, made from the device's id as JPush's server would hand one out; an alias is kept.
 */
public final class JPushInterface {

    private static boolean inited;
    private static String alias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        inited = true;
    }

    /** Empty until the SDK has registered the device. */
    public static String getRegistrationID(Context context) {
        if (!inited) {
            return "";
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "jp" + Integer.toHexString((context.getPackageName() + device).hashCode());
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
