package com.lormedex.feizao.social.model;

/** The answer to a change of the profile or album: how complete the profile now is, in percent. */
public class SocialEditResult {

    public int full;
    /** The new avatar's address, when one was sent. */
    public String headPic;
}
