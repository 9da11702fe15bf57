package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * The boxed Integer and Boolean fields stay null when the payload omits them, unlike the int
 * fields, which default to 0.
 */
public class LivePKConfig {

    public String topic;// 'been married to the prince?'
    public int pkType;/// pk  type
    public int pkTime;//pk 时间
    public int punishTime;//惩罚时间
    public int clearCount;//清除的弹幕数
    public int countDownTime;//倒计时
    public PKLoserPunish loserPunish;
    public int pkDealTime;// pk后立刻 处理时间
    public String pkId;// '1'
    public String otherRid;
    @SerializedName("otherVoice")
    public String otherVoice;// '', '宣告语 ，开始之前，上传'
    public Boolean isPk;
    public String otherPic;
    public String otherNickname;
    public String playUrl;//pk时 需要更换播放地址
    public String videoPlayFlv;
    public String headPic;
    public String winnerMsg;//pk结果 弹幕
    public String punish;// ''	,pk结果时，惩罚描述
    public String winner;// 'u', s, u ，胜利者
    public Integer currentPkTime;// pk倒计时
    public Integer currentCountDown;// pk倒计时
    public OnPKGift currentScore;// ,
    @SerializedName("userSeat")
    public UserSeat userSeat;
    public Integer currentPunishTime;
    public String startMsg;
    @SerializedName("weapon")
    public TeamPKWeapon weapon;// 武器信息，包括了投掷物列表。

}
