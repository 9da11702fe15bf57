package com.lormedex.feizao.dynamic.model;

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
}
