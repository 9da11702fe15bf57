/*
 * Gson-mapped event carrying a message text and the affected uid, which may be null.
 */
package com.lormedex.feizao.live.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/***
 * 用户被管理员踢
 *
 */
public class OnMLiveTiByAdmin {
    @SerializedName("msg")
    public String msg;
    @SerializedName("uid")
    @Nullable
    public String uid;
}
