/*
 * Query request holding one integer under the key type.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.QueryRequest;

public class GetUserTagsRequest extends QueryRequest {

    @SerializedName("type")
    public int type;

}
