package com.lormedex.feizao.live.model;

/**
 * An anchor who is live now, as the online-anchor and PK lists show.
 */
public class OnlineAnchor {

    public String mid;
    public String rid;
    public String nickName;
    public String headPic;
    public boolean isDisplayRegimentPk;
}
