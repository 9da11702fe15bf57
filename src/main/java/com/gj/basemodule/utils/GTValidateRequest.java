package com.gj.basemodule.utils;

import android.app.Activity;

import com.gj.basemodule.common.WebConstants;
import com.lormedex.feizao.activities.UrlActivity;

import java.lang.ref.WeakReference;

/** The server asked for a human check: its page opens over the screen. */
public final class GTValidateRequest {

    /** The check's page on the mobile site. */
    public static final String VALIDATE_URL = "/h5/validate";

    private static final GTValidateRequest INSTANCE = new GTValidateRequest();

    public static GTValidateRequest getInstance() {
        return INSTANCE;
    }

    public void validate(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            UrlActivity.open(activity, WebConstants.getFullWebMDomain(VALIDATE_URL));
        }
    }
}
