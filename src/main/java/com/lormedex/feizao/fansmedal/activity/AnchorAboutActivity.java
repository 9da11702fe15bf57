package com.lormedex.feizao.fansmedal.activity;

import android.content.Context;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;

/** The anchor's page of the "me" tab; what it holds is not in the first commit. */
public class AnchorAboutActivity extends SimplePageActivity {

    public static void start(Context context) {
        open(context, AnchorAboutActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_anchor_about;
    }
}
