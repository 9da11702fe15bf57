package com.lormedex.feizao.dynamic.model;

/** One moment with whether the viewer follows its author. */
public class DynamicDetailBean extends DynamicBean {

    public boolean isAttention;
}
