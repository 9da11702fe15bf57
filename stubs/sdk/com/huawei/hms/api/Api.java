package com.huawei.hms.api;

/** Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here: an API the client can be built with. */
public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
