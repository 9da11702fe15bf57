package com.lormedex.feizao.activities;

import android.content.Context;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;

/** The feedback page of the "me" tab; what it holds is not in the first commit. */
public class FeedbackActivity extends SimplePageActivity {

    public static void start(Context context) {
        open(context, FeedbackActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_feedback;
    }
}
