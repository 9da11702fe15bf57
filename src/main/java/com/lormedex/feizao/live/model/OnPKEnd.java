/*
 * Holds a PK's end as the socket sends it, reusing OnPKResult's MvpInfo type for the MVP.
 */
package com.lormedex.feizao.live.model;

/**
 * Socket "onPKEnd": a PK ended.
 */
public class OnPKEnd {

    public OnPKResult.MvpInfo mvpInfo;
    public String pkMvpEffectUrl;
    public boolean showPunish;
    public String winner;
    public String punishPic;
    public int type;
    public String endMid;
}
