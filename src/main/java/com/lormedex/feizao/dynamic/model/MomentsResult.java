/*
 * Carries one user's list of moments together with that user's profile. Nothing in the class
 * writes its private fields, so callers only read them through the getters. The profile fields
 * match the setters on DynamicBean, so a caller can copy them onto each moment in the list.
 */
package com.lormedex.feizao.dynamic.model;

import java.util.List;

/** A page of one user's moments with the user's profile. */
public class MomentsResult {

    private List<DynamicBean> list;
    private String nickname;
    private String headPic;
    private String city;
    private int age;
    private String signature;
    private int sex;
    private boolean online;

    public List<DynamicBean> getList() {
        return list;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getCity() {
        return city;
    }

    public int getAge() {
        return age;
    }

    public String getSignature() {
        return signature;
    }

    public int getSex() {
        return sex;
    }

    public boolean isOnline() {
        return online;
    }
}
