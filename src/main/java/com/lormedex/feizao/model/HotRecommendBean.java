/*
 * Wraps a list of AnchorBean entries, stored as given to the constructor.
 */
package com.lormedex.feizao.model;

import java.util.List;

public class HotRecommendBean {
    public List<AnchorBean> list;

    public HotRecommendBean(List<AnchorBean> list) {
        this.list = list;
    }

}
