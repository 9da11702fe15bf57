/*
 * Shows the shared common dialog layout as a page asking the user to complete the profile, and is
 * started for a result. The positive button answers RESULT_OK before closing; the negative button,
 * like back, closes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * Asks a user to complete the profile before meeting people nearby; done, it answers RESULT_OK.
 */
public class SocialGuideCompleteInfoActivity extends BaseFragmentActivity {

    public static void startForResult(Activity activity, boolean isFromLegacy, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SocialGuideCompleteInfoActivity.class)
                .putExtra("is_from_legacy", isFromLegacy), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_common;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(R.string.social_guide_complete);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_dialog_negative).setOnClickListener(v -> finish());
        findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            // Set before finish so that the result reaches the caller's onActivityResult.
            setResult(RESULT_OK);
            finish();
        });
    }
}
