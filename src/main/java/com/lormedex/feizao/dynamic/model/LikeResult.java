package com.lormedex.feizao.dynamic.model;

/** A moment's likes after a like or unlike. */
public class LikeResult {

    public long momentId;
    public boolean isLike;
    public int likeNum;
}
