/*
 * Request carrying one integer under the key auth.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.BaseRequest;

public class SocialAuthorRequest extends BaseRequest {

    @SerializedName("auth")
    public int auth;

}
