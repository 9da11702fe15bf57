/*
 * Query request with a position under lat and lng plus a page number; page has no SerializedName
 * and keeps its field name.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.QueryRequest;

public class GetNearByUsersRequest extends QueryRequest {

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    /** The page asked for, from 1. */
    public int page;

}
