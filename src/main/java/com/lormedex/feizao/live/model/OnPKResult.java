package com.lormedex.feizao.live.model;

/**
 * Socket "onPKResult": a PK's result, its MVP and the loser's punishment.
 */
public class OnPKResult {

    public MvpInfo mvpInfo;
    public String pkMvpEffectUrl;
    public boolean showPunish;
    public String winner;
    public String punishPic;

    /** The PK's most valuable gifter. */
    public static class MvpInfo {
        public String nickname;
        public String headPic;
    }
}
