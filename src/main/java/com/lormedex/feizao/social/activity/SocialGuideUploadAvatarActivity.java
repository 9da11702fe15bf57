/*
 * Shows the shared common dialog layout as a page asking the user for an avatar, with the face
 * select count passed as an intent extra. Both buttons only close it. It is started without a
 * result, so the caller gets no answer.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * Asks a user for a photo of the face as avatar; {@code faceSelectCount} is how many were tried.
 */
public class SocialGuideUploadAvatarActivity extends BaseFragmentActivity {

    public static void start(Activity activity, int faceSelectCount) {
        activity.startActivity(new Intent(activity, SocialGuideUploadAvatarActivity.class)
                .putExtra("face_select_count", faceSelectCount));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_common;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(R.string.social_guide_avatar);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_dialog_negative).setOnClickListener(v -> finish());
        // The positive button closes the page exactly as the negative one does.
        findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> finish());
    }
}
