package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share platform list, which can't be had here: the platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
