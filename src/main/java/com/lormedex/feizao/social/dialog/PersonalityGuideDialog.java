package com.lormedex.feizao.social.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.gj.basemodule.ui.dialog.BaseDialog;
import com.lormedex.feizao.R;

/**
 * Invites a user to pick personality tags, so that nearby people who match come first.
 */
public class PersonalityGuideDialog extends BaseDialog {

    public PersonalityGuideDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(R.string.social_guide_personality);
        findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_dialog_negative).setOnClickListener(v -> dismiss());
    }
}
