/*
 * Hosts the profile editor fragment in the single content container, attaches a new presenter to
 * it, and passes activity results on to it. Callers start it for a result with their own request
 * code.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.social.fragment.EditUserInfoFragment;
import com.lormedex.feizao.social.presenter.UserInfoPresenter;

/** Editing the user's profile: the editor page with its presenter. */
public class EditUserInfoActivity extends BaseFragmentActivity {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }

    public static void startForResult(Context context, int requestCode) {
        // The context is cast to Activity, so a non-activity context throws ClassCastException.
        start((Activity) context, requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EditUserInfoFragment fragment = EditUserInfoFragment.newInstance();
        new UserInfoPresenter(fragment);
        // commitNow attaches the fragment before initData returns, so the content container
        // already holds it when results start arriving.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitNow();
    }

    /** The editor opens its pages from this activity: their results go to the editor. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor is looked up by container id, so results reach whichever fragment currently
        // fills fl_content.
        getSupportFragmentManager().findFragmentById(R.id.fl_content).onActivityResult(requestCode, resultCode, data);
    }
}
