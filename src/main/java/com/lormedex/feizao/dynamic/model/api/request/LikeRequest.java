/*
 * Carries a moment id and an int type; no values for type are defined here.
 */
package com.lormedex.feizao.dynamic.model.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class LikeRequest extends BaseRequest {

    public long momentId;
    public int type;
}
