/*
 * Holds one room entry as the socket reports it: who entered, their level and guard state, the
 * mount to show, and the room's online count.
 */
package com.lormedex.feizao.live.model;

/**
 * Socket "onLogin": a user entered the room.
 */
public class OnLoginBean {

    public String uId;
    public String nickName;
    public String headPic;
    public int type;
    public int level;
    public boolean isGuard;
    public int guardTimeType;
    public String mountId;
    public String mountName;
    public String mountAction;
    public String androidMount;
    public String androidSvgaMount;
    public boolean useSkottie;
    public boolean lowKeyEnter;
    public int onlineNumber;
    public boolean isNew;
}
