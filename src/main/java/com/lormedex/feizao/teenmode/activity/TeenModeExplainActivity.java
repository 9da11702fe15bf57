/*
 * Shows the teen mode explanation page. The page is a fixed layout with no logic of its own.
 */
package com.lormedex.feizao.teenmode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * What teen mode is: its limits, and how a parent turns it on.
 */
public class TeenModeExplainActivity extends BaseFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TeenModeExplainActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        // The base activity inflates this layout.
        return R.layout.activity_teen_mode_explain;
    }
}
