package com.lormedex.feizao.social.model;

/** The end of a profile edit. */
public class SocialEditResult {
}
