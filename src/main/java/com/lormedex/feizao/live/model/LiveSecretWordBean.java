package com.lormedex.feizao.live.model;

/**
 * A whisper waiting to be sent to the user.
 */
public class LiveSecretWordBean {

    public String msg;
}
