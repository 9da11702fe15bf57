package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

/** Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here: the sign-in's result. */
public class SignInResult {

    private final Status status;
    private final SignInHuaweiId account;

    public SignInResult(Status status, SignInHuaweiId account) {
        this.status = status;
        this.account = account;
    }

    public boolean isSuccess() {
        return status.getStatusCode() == 0;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return account;
    }

    public Status getStatus() {
        return status;
    }

    public Intent getData() {
        return null;
    }
}
