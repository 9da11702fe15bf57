package com.lormedex.feizao.model;

import java.util.List;

/** The live page: the anchors playing now. */
public class LiveRecommendBean {
    public List<AnchorBean> hot;
}
