package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for JVerification (one-click login through the carrier), which can't be had here. The
 * carrier's answer is the device's own line-1 number: verification is possible when the device
 * has one, the auth page is taken as shown and confirmed at once, and the token handed back is
 * that number, encoded, for the app's server to read. Results come on the main thread, as the
 * SDK's do.
 */
public final class JVerificationInterface {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initSuccess;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        initSuccess = true;
        MAIN.post(() -> callback.onResult(8000, "init success"));
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean checkVerifyEnable(Context context) {
        return !TextUtils.isEmpty(number(context));
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        boolean ready = initSuccess && checkVerifyEnable(context);
        MAIN.post(() -> listener.onResult(ready ? 7000 : 7001, ready ? "prelogin success" : "prelogin failed"));
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        String number = number(context);
        MAIN.post(() -> {
            if (TextUtils.isEmpty(number)) {
                listener.onResult(6001, "fetch loginToken failed", "");
                return;
            }
            eventListener.onEvent(2, "auth page shown");
            String token = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            listener.onResult(6000, token, "CM");
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void dismissLoginAuthActivity() {
    }

    private static String number(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
