package com.umeng.socialize;

/** Stand-in for Umeng share, which can't be had here: its settings. */
public class UMShareConfig {

    boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
