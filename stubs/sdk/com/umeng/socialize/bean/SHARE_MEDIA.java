package com.umeng.socialize.bean;

/** Stand-in for Umeng share, which can't be had here: the platforms the login uses. */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    SINA
}
