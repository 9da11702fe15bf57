package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for JPush, which can't be had here. After {@link #init} the device has a registration
 * id, made from the device's id as JPush's server would hand one out; an alias is kept. A message
 * comes to the app as JPush's broadcast {@link #ACTION_MESSAGE_RECEIVED}; the opens the app
 * reports are kept in {@link #openedMessages}.
 */
public final class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final List<String> opened = new ArrayList<>();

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

    public static synchronized void reportNotificationOpened(Context context, String msgId) {
        opened.add(msgId);
    }

    /** The ids of the messages whose notification the user opened, oldest first. */
    public static synchronized List<String> openedMessages() {
        return new ArrayList<>(opened);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
