/*
 * A request that carries one numeric id and nothing else.
 */
package com.lormedex.feizao.dynamic.model.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class DeleteRequest extends BaseRequest {

    public long id;
}
