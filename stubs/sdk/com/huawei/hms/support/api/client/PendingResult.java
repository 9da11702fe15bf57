package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here: a result on its way, handed to the callback on the main thread. */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
