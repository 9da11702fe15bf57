/*
 * Request holding one string, uids, whose key is fromUids rather than the field name.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.BaseRequest;

public class IMMessageUserInfoRequest extends BaseRequest {

    @SerializedName("fromUids")
    public String uids;
}
