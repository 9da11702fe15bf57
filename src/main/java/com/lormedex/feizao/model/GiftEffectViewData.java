/*
 * Mutable holder for one gift-effect display; the constructor sets only msgWhat, leaving other
 * fields at their defaults.
 */
package com.lormedex.feizao.model;

public class GiftEffectViewData {
    public String nickname;
    public String giftId;
    public String giftName;
    public int giftPrice;
    public int totalNum;
    public int giftNum;
    public boolean isVisible = false;
    public int msgWhat;
    public int groupCount;
    public int pType;
    public String uid;
    public String bonusButtonEnabled;
    /**
     * Boxed, so allPos and pos stay null when never set.
     */
    public Boolean allPos;
    public Integer pos;
    public boolean isActivityFlag;// 活动标记
    public String avatar;
    public String giftIcon;
    public int visibleTime;

    public GiftEffectViewData(int what) {
        msgWhat = what;
    }
}
