/*
 * Gson-mapped push describing the outcome of a join request: the mode, the result code, the uid
 * that triggered it, the queued anchors and the seat position.
 */
package com.lormedex.feizao.live.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * A应用服务器给B返回加入结果推送
 *
 */
public class OnMLiveJoinResult {

    /**
     * 1,2,3
     */
    @SerializedName("joinNumMode")
    public int joinNumMode;
    /**
     * 应答结果代码：1成功，101断线，102已完成，103已拒绝
     */
    @SerializedName("res")
    public int result;

    /**
     * 应答命令的执行人，可能是用户或者主播
     */
    @SerializedName("triggerUid")
    public String triggerUid;

    /**
     * status : joining ,waitAgree
     * 排麦中的主播列表，可以让主播及时知道其它主播的请求状态
     */
    @SerializedName("joinerList")
    @Nullable
    public List<VideoChatAnchor> joinerList;
    /***
     * 主播或管理员ADMIN，邀请指定位置上麦，则"position"
     */
    @SerializedName("position")
    public int position;

    @Override
    public String toString() {
        // Builds a debug text of the mode, result, trigger uid and joiner list; position is not
        // included.
        return "OnMLiveJoinResult{" +
                "joinNumMode=" + joinNumMode +
                ", result=" + result +
                ", triggerUid='" + triggerUid + '\'' +
                ", joinerList=" + joinerList +
                '}';
    }
}
