package com.lormedex.feizao.live.model;

/**
 * What the live pages share: the room the user is in.
 */
public class LiveCommonInfoBean {

    private static LiveCommonInfoBean current;

    private String rid;

    public static LiveCommonInfoBean getLiveCommonInfoBean() {
        return current;
    }

    public static void setLiveCommonInfoBean(LiveCommonInfoBean bean) {
        current = bean;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
