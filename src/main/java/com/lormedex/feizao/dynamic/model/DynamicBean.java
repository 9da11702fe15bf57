/*
 * Holds one moment as flat public fields: the moment's own data next to its author's profile, so a
 * list row can read both from one object. Only the profile fields have setters, so the author can
 * be filled in after the moment is built. The moment's own fields are written directly.
 */
package com.lormedex.feizao.dynamic.model;

import java.util.List;

/**
 * A moment in a list, with its author's profile.
 */
public class DynamicBean {

    public long id;
    public String uid;
    public String content;
    public String nickname;
    public String headPic;
    public String city;
    public int age;
    public String signature;
    public int sex;
    public boolean online;
    public List<DynamicImageBean> picList;
    /** The video of a video moment, or null. */
    public String videoUrl;
    public String videoCover;
    public int likeNum;
    public boolean isLike;
    public int replyNum;
    public long addTime;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
