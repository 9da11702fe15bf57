/*
 * Wraps a list of comment beans in a single public field.
 */
package com.lormedex.feizao.dynamic.model.api;

import com.lormedex.feizao.dynamic.model.DynamicCommentBean;

import java.util.List;

public class ReplyListResult {

    public List<DynamicCommentBean> list;
}
