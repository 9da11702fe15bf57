package com.gj.rong.bean;

/** Whether the user may open a private chat, with the server's reason when not. */
public class ChatPermissionResult {
    public boolean allowed;
    public String message;
}
