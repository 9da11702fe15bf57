/*
 * Gson-mapped holder for a joinNumMode value and the list of VideoChatAnchor entries read from the
 * joinerList JSON key.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JoinerList {

    @SerializedName("joinNumMode")
    public int joinNumMode;
    //一、获取房主信息+邀请中的主播
    //邀请中的主播信息。status="inviting"  ,status 的值为“waitInvite” 和 “inviting”直播间websocket推送返回
    @SerializedName("joinerList")
    public List<VideoChatAnchor> joinerList;
}
