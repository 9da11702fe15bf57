package com.lormedex.feizao.live.model;

/**
 * Socket "onUnsetAdmin": a user is no longer a room admin.
 */
public class OnUnSetAdminBean {
    public String operatorUid;
    public String operatorNickName;
    public String unSetAdminUid;
    public String unsetAdminNickName;
}
