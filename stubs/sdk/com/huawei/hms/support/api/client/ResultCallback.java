package com.huawei.hms.support.api.client;

/** Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here: receives a result. */
public interface ResultCallback<R> {
    void onResult(R result);
}
