/*
 * Gson model for one user in a nearby-users list; videoPlayUrl is read from the key videoPlayFlv,
 * and age, distance and similar values are held as strings.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

public class NearbyUser {

    public String rid;
    public String distance;
    public String headPic;   //用户头像下载地址
    public String sex;
    public String constellation;//用户星座
    public String age;
    public String character;
    public int onlineNum;
    public int socialType;
    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;
    public String nickname;
    public String uid;
    public String signature;
    public String isModerator;
    public String isPlaying;
}
