package com.lormedex.feizao.live.model;

/**
 * Socket "onPlatformAnimation": an animation over every room.
 */
public class OnPlatformAnimationBean {

    public String androidEffect;
    public String userNickname;
    public String modNickname;
    public String userHeadPic;
    public String modHeadPic;
}
