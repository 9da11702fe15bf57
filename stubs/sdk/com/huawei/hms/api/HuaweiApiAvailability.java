package com.huawei.hms.api;

import android.app.Activity;

/** Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here: no connection error here can be resolved by the user. */
public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
