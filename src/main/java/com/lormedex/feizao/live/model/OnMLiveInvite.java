/*
 * Gson-mapped invitation naming a join mode, a seat position and a uid that may be null.
 */
package com.lormedex.feizao.live.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class OnMLiveInvite {

    @SerializedName("joinNumMode")
    public int joinNumMode;

    @SerializedName("position")
    public int position;

    @SerializedName("uid")
    @Nullable
    public String uid;
}
