package com.lormedex.user.oauth;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.BaseRequest;

/**
 * A third-party account the user authorised: what the app's server logs in with. Its fields are
 * the login request's parameters.
 */
public class AuthInfo extends BaseRequest {

    public String openid;
    @SerializedName("access_token")
    public String accessToken;
    public String nickname;
    public String headPic;
    /** 1 male, 2 female, 0 unknown. */
    public int sex;
}
