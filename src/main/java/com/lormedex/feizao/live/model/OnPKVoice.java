/*
 * Holds a PK voice message, its target marker and a result code that defaults to 1.
 */
package com.lormedex.feizao.live.model;

public class OnPKVoice {
    public String voice;

    /**
     * 鉴别这条语音消息是主播发的还是用户发的，如果主播通过webview通告用户，内容是{userId}_{portrait}
     */
    public String toMid;
    public int res = 1;
}
