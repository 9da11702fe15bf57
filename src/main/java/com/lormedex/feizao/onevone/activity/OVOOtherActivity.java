package com.lormedex.feizao.onevone.activity;

import android.app.Activity;
import android.content.Context;

import com.lormedex.feizao.android.util.LoginNavigator;

/**
 * Another user's one-to-one page. The one-to-one call is not in this app; the page is the
 * user's profile.
 */
public final class OVOOtherActivity {

    private OVOOtherActivity() {
    }

    public static void start(Context context, String uid) {
        LoginNavigator.openUserInfo((Activity) context, uid, 0);
    }
}
