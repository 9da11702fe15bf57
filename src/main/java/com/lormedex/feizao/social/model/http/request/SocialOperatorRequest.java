/*
 * Request naming a single target user through toUid.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.BaseRequest;

public class SocialOperatorRequest extends BaseRequest {
    @SerializedName("toUid")
    public String toUid;
}
