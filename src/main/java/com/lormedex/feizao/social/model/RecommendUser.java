package com.lormedex.feizao.social.model;

/** A user recommended to follow: who and the avatar. */
public class RecommendUser {

    public String uid;
    public String headPic;
}
