package com.lormedex.feizao.social.model;

/**
 * Whether the user may chat in public now, and the reason when not.
 */
public class ChatResult {

    public boolean canChat;
    public String msg;
}
