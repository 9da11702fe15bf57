package com.huawei.hms.api;

/** Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here: why the client could not connect. */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
