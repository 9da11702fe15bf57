/*
 * Names a moment and a lastId, both primitive longs that are 0 when left unset.
 */
package com.lormedex.feizao.dynamic.model.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class ReplyListRequest extends BaseRequest {

    public long momentId;
    public long lastId;
}
