/*
 * Shows the shared common dialog layout as a page that prompts the user to write a bio. Both
 * buttons only close it and set no result, so the caller learns nothing of the choice.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * Asks a user to write a few words about themselves.
 */
public class SocialGuideBioActivity extends BaseFragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SocialGuideBioActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_common;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(R.string.social_guide_bio);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_dialog_negative).setOnClickListener(v -> finish());
        // The positive button does the same as the negative one here.
        findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> finish());
    }
}
