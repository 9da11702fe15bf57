package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;

/** Describing the ideal type; what the page holds is not in the first commit. */
public class EditIdealTypeActivity extends SimplePageActivity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditIdealTypeActivity.class), requestCode);
    }

    @Override
    protected int getTitleRes() {
        return R.string.other_ideal_type;
    }
}
