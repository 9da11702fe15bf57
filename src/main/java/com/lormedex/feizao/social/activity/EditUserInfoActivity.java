package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;

/** Editing the user's profile. */
public class EditUserInfoActivity extends SimplePageActivity {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }

    public static void startForResult(Context context, int requestCode) {
        start((Activity) context, requestCode);
    }

    @Override
    protected int getTitleRes() {
        return R.string.user_info;
    }
}
