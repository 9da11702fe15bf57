package com.huawei.hms.support.api.client;

/** Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here: a result's status code (0 = success). */
public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
