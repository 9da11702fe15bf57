/*
 * replyId is a boxed Long and may stay null; momentId is a primitive.
 */
package com.lormedex.feizao.dynamic.model.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class AddReplyRequest extends BaseRequest {

    public String content;
    public long momentId;
    public Long replyId;
}
