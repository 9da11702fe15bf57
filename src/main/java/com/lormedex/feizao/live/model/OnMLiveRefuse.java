/*
 * Gson-mapped event with the uid and nickname of the person involved, either of which may be null.
 */
package com.lormedex.feizao.live.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class OnMLiveRefuse {

    //拒绝主播上麦邀请、主播踢用户下麦
    @SerializedName("uid")
    @Nullable
    public String uid;

    @SerializedName("nickname")
    @Nullable
    public String nickname;
}
