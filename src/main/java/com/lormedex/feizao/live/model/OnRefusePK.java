package com.lormedex.feizao.live.model;

/**
 * Socket "onRefusePK": the invited anchor refused the PK.
 */
public class OnRefusePK {

    public String uid;
    public String nickname;
}
