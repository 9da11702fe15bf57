/*
 * An immutable pair of a user id and a nickname, built only through create.
 */
package com.gj.rong.bean;

/** Which user's page to open. */
public class UserPageParams {

    public final String uid;
    public final String nickname;

    private UserPageParams(String uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    public static UserPageParams create(String uid, String nickname) {
        return new UserPageParams(uid, nickname);
    }
}
