package com.lormedex.feizao.live.model;

/**
 * Socket "onPlayAnimation": an effect to play in the room.
 */
public class OnPlayAnimationBean {

    public String androidEffect;
    public boolean isWelfareBox;
}
