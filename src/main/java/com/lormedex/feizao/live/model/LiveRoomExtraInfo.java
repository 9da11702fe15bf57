package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * 直播间相关额外信息
 */
public class LiveRoomExtraInfo {

    /**
     * 爆点信息，手机取的是 boxType 不为 1 的前3条
     */
    public List<LiveBoxBean> boxList;
    /**
     * 爆点限量
     */
    public int boxNum;

    /**
     * 活动的类型 - 老送气泡用
     */
    public static final String SERVER = "s";


    public boolean hasBarrage;

    public List<String> sendLoveMsg; //更多礼品
    public String barrageTxt; //更多礼品发送弹幕
    /**
     * quickReplyMessage and watchMsg stay null when absent, so callers must null-check them before
     * use.
     */
    public List<String> quickReplyMessage; //快速回复 - 可能没有
    public UserWatchMsg watchMsg; //有可能有
    public LiveSecretWordBean whisper; //悄悄话，如果存在，表明有悄悄话待发送
}
