/*
 * Request carrying only tagType, the kind of tag the call acts on.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.BaseRequest;

public class DeleteAllTagsRequest  extends BaseRequest {

    /**
     * 操作标签类型
     */
    @SerializedName("tagType")
    public String tagType;
}
