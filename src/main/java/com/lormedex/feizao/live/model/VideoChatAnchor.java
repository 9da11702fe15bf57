package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * A member of the room's video chat: who, at which seat, and the streams to push and play.
 */
public class VideoChatAnchor {

    public String uid;
    public String nickname;
    public String headPic;
    public int position;
    public String pushUrl;
    public String pullUrl;
    @SerializedName("micOpen")
    public boolean isMicOpen = true;
    public boolean isFrontCamera = true;

    /** Whether this member is the user. */
    public boolean isMe() {
        return uid != null && uid.equals(com.gj.basemodule.model.UserInfoConfig.getInstance().id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoChatAnchor && uid != null && uid.equals(((VideoChatAnchor) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }
}
