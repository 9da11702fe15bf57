package com.huawei.hms.support.api.hwid;

/** Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here: what the sign-in asks for. */
public class HuaweiIdSignInOptions {

    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    public static class Builder {
        public Builder(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
