/*
 * Holds a conversation and a user profile as two public fields, set by the constructor and
 * changeable afterwards.
 */
package com.gj.rong.bean;

import com.gj.basemodule.db.model.IMUserInfo;

import io.rong.imlib.model.Conversation;

/** A conversation with its partner's profile. */
public class RongModel {

    public Conversation conversation;
    public IMUserInfo userInfo;

    public RongModel(Conversation conversation, IMUserInfo userInfo) {
        this.conversation = conversation;
        this.userInfo = userInfo;
    }
}
