package com.lormedex.feizao.social.activity;

import android.content.Context;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;

/** The gifts the user received; what the page holds is not in the first commit. */
public class UserGiftsActivity extends SimplePageActivity {

    public static void start(Context context) {
        open(context, UserGiftsActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_gifts;
    }
}
