package com.lormedex.feizao.live.model;

/**
 * Socket "onSetAdmin": a user was made a room admin.
 */
public class OnSetAdminBean {
    public String operatorUid;
    public String operatorNickName;
    public String setAdminUid;
    public String setAdminNickName;
}
