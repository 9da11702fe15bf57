/*
 * A request that carries only the numeric id of one moment.
 */
package com.lormedex.feizao.dynamic.model.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class DetailRequest extends BaseRequest {

    public long momentId;
}
