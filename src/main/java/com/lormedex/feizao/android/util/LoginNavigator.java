package com.lormedex.feizao.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.os.Bundle;

import com.gj.basemodule.common.WebConstants;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.social.activity.OtherUserActivity;

/**
 * The ways between the login pages and the main screen.
 */
public final class LoginNavigator {

    private LoginNavigator() {
    }

    /** To the main screen, in place of everything before it. */
    public static void toMain(Activity activity) {
        Intent intent = new Intent(activity, CalMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** To the login page; {@code clearTask} puts it in place of everything before it (after a logout). */
    public static void toLogin(Context context, Boolean clearTask) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goToLogin(Context context, Boolean clearTask) {
        toLogin(context, clearTask);
    }

    /** Opens a page for its result, with one extra: a boolean or a string. */
    public static void startForResult(Activity activity, Class<? extends Activity> page, int requestCode, String key, Object value) {
        Intent intent = new Intent(activity, page);
        if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value != null) {
            intent.putExtra(key, value.toString());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens a page, with the extras given, if any; for its result when a request code is given. */
    public static void gotoActivity(Activity activity, Class<? extends Activity> page, boolean finish, Bundle extras, Integer requestCode) {
        Intent intent = new Intent(activity, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        if (finish) {
            activity.finish();
        }
    }

    public static void startActivity(Context context, Class<? extends Activity> page, boolean finish, Bundle extras, Integer requestCode) {
        gotoActivity((Activity) context, page, finish, extras, requestCode);
    }

    /** The web page that binds a mobile to the account; the opener hears its result. */
    public static void gotoPhoneBind(Activity activity, int requestCode, boolean showTxPlayer) {
        UrlActivity.startForResult(activity, WebConstants.getFullWebMDomain(WebConstants.LOGIN_BIND_URL),
                false, requestCode, null, showTxPlayer);
    }

    public static void startBindPhone(Context context, int requestCode, boolean showTxPlayer) {
        gotoPhoneBind((Activity) context, requestCode, showTxPlayer);
    }

    /** Another user's profile. */
    public static void openUserInfo(Activity activity, String uid, int from) {
        OtherUserActivity.start(activity, uid);
    }
}
