/*
 * Request body shared by RoomApi's calls; each builder sets only the fields it needs, and
 * SerializedName maps them to the keys rid, toUid, num and mid.
 */
package com.lormedex.feizao.live.request;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.BaseRequest;

public class RoomRequest extends BaseRequest {

    @SerializedName("rid")
    public String roomId;

    @SerializedName("toUid")
    public String targetUid;

    @SerializedName("num")
    public Integer count;

    @SerializedName("mid")
    public String userId;
}
