package com.lormedex.feizao.live.model.http.request;

import tv.guojiang.core.network.request.BaseRequest;

/**
 * A request that names a room by its id.
 */
public class RoomInfoRequest extends BaseRequest {

    public String rid;
}
