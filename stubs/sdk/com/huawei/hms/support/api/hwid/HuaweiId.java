package com.huawei.hms.support.api.hwid;

import android.app.Activity;
import android.provider.Settings;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here. Signing in on a connected client succeeds with the Huawei account of this device, its
 * openId made from the device's id; without a connection the status is 2005 (network error).
 */
public final class HuaweiId {

    public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<>("HuaweiID.API");

    public static final HuaweiIdApi HuaweiIdApi = new HuaweiIdApi();

    private HuaweiId() {
    }

    public static class HuaweiIdApi {
        public PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client) {
            if (!client.isConnected()) {
                return new PendingResult<>(new SignInResult(new Status(2005), null));
            }
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String openId = "hw" + Integer.toHexString((activity.getPackageName() + device).hashCode());
            SignInHuaweiId account = new SignInHuaweiId(openId, "token-" + openId,
                    "华为用户" + openId.substring(openId.length() - 4), "", 0);
            return new PendingResult<>(new SignInResult(new Status(0), account));
        }
    }
}
