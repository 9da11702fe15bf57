package com.huawei.hms.support.api.hwid;

/** Stand-in for the old Huawei HMS sign-in API (HuaweiApiClient), which can't be had here: the signed-in Huawei account. */
public class SignInHuaweiId {

    private final String openId;
    private final String accessToken;
    private final String displayName;
    private final String photoUrl;
    private final int gender;

    public SignInHuaweiId(String openId, String accessToken, String displayName, String photoUrl, int gender) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.gender = gender;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getGender() {
        return gender;
    }
}
