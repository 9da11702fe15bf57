package com.lormedex.feizao.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;

import com.gj.basemodule.common.WebConstants;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.live.activities.LivePlayerActivity;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;
import com.lormedex.feizao.activities.LoginActivity;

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

    /** Opens a page for its result, with the extras given. */
    public static void navigateForResult(Activity activity, Class<? extends Activity> page, Bundle extras, int requestCode) {
        gotoActivity(activity, page, false, extras, requestCode);
    }

    /** The web page that binds a mobile to the account; the opener hears its result. */
    public static void gotoPhoneBind(Activity activity, int requestCode, boolean showTxPlayer) {
        UrlActivity.startForResult(activity, WebConstants.getFullWebMDomain(WebConstants.LOGIN_BIND_URL),
                false, requestCode, null, showTxPlayer);
    }

    public static void startBindPhone(Context context, int requestCode, boolean showTxPlayer) {
        gotoPhoneBind((Activity) context, requestCode, showTxPlayer);
    }

    /** To the login page, for its result. */
    public static void toLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void goToLoginForResult(Activity activity, int requestCode) {
        toLogin(activity, requestCode);
    }

    /** Opens a page, {@code clearTop} over its copy further down, with one extra when a key is given. */
    public static void startActivity(Context context, Class<? extends Activity> page, boolean clearTop, String key, Object value) {
        Intent intent = new Intent(context, page);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (key != null) {
            intent.putExtra(key, String.valueOf(value));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The system's location settings, for their result. */
    public static void openLocationSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    /** The live room a viewer opens, with its parameters (rid, videoPlayUrl, headPic, via). */
    public static final String ACTION_LIVE_ROOM = "com.lormedex.feizao.action.LIVE_ROOM";
    /** Another user's profile, with the extra "uid". */
    public static final String ACTION_USER_INFO = "com.lormedex.feizao.action.USER_INFO";

    public static void openLiveRoom(Context context, Map<String, String> params) {
        Intent intent = new Intent(context, LivePlayerActivity.class).setAction(ACTION_LIVE_ROOM)
                .putExtra("anchor_rid", new HashMap<>(params));
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toLiveRoom(Context context, String rid) {
        openLiveRoom(context, room(rid));
    }

    /** A social room; {@code socialType} 1 video, 2 voice. */
    public static void toSocialLiveRoom(Context context, String rid, int socialType) {
        Map<String, String> params = room(rid);
        params.put("socialType", String.valueOf(socialType));
        openLiveRoom(context, params);
    }

    public static void openSocialRoom(Context context, int socialType, String rid) {
        toSocialLiveRoom(context, rid, socialType);
    }

    public static void openSocialRoomByRid(Context context, String rid) {
        openLiveRoom(context, room(rid));
    }

    public static void openSocialLive(Activity activity, String rid) {
        openLiveRoom(activity, room(rid));
    }

    public static void openUserInfo(Activity activity, String uid, int from) {
        activity.startActivity(new Intent(ACTION_USER_INFO).setPackage(activity.getPackageName())
                .putExtra("uid", uid).putExtra("from", from));
    }

    /** The report page of a user (type 1) or a room (type 2). */
    public static final String REPORT_URL = "/h5/report";

    /** Another room from inside a room: the room map, and whether it is shown upright. */
    public static void toLiveRoom(Activity activity, Map<String, String> params, boolean isPortrait) {
        params.put("isPortrait", String.valueOf(isPortrait));
        openLiveRoom(activity, params);
    }

    public static void toSocialLiveRoom(Context context, String rid) {
        openLiveRoom(context, room(rid));
    }

    public static void toSocialLiveRoomWithOrientation(Activity activity, String rid, int direction) {
        toSocialLiveRoomWithDirection(activity, rid, direction, null, direction);
    }

    public static void toSocialLiveRoomFrom(Context context, String rid, String lastRid, int direction) {
        Map<String, String> params = room(rid);
        params.put("EXTRA_LAST_RID", lastRid);
        params.put("phoneDirection", String.valueOf(direction));
        openLiveRoom(context, params);
    }

    public static void toSocialLiveRoomWithDirection(Activity activity, String rid, int direction, String lastRid,
                                                     int orientation) {
        toSocialLiveRoomFrom(activity, rid, lastRid, direction);
    }

    public static void openSocialLive(Activity activity, String rid, String lastRid, int direction) {
        toSocialLiveRoomFrom(activity, rid, lastRid, direction);
    }

    public static void toReport(Activity activity, String type, String id, int from) {
        UrlActivity.open(activity, WebConstants.getFullWebMDomain(REPORT_URL) + "?type=" + type + "&id=" + id);
    }

    public static void openBindPhone(Activity activity, int requestCode, boolean fromRoom) {
        UrlActivity.open(activity, WebConstants.getFullWebMDomain(WebConstants.LOGIN_BIND_URL), false, requestCode);
    }

    public static void openPrivateChat(Activity activity, String uid, String nickname, String headPic) {
        com.lormedex.feizao.message.MessageListActivity.start(activity, uid, nickname, headPic);
    }

    public static void openConversation(Activity activity, LiveRoomModeratorBean anchor) {
        openPrivateChat(activity, anchor.id, anchor.nickName, anchor.headPic);
    }

    private static Map<String, String> room(String rid) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        return params;
    }
}
