/*
 * Describes someone leaving a seat: the join mode, the uid and position involved, and whether it
 * was a user quit or a kick. It can also turn itself into a list entry.
 */
package com.lormedex.feizao.live.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/***
 * A请求下麦
 *
 */
public class OnMLiveQuit {

    /**
     * 用户手动下麦、主播踢下麦
     */
    public static final String QUIT_BY_USER = "quit";
    public static final String QUIT_BY_ANCHOR = "tiJoiner";

    /**
     * 1,2,3
     */
    @SerializedName("joinNumMode")
    public int joinNumMode;

    @SerializedName("uid")
    @Nullable
    public String uid;

    @SerializedName("position")
    public int position;

    /**
     * {@link OnMLiveQuit#QUIT_BY_USER}
     * {@link OnMLiveQuit#QUIT_BY_ANCHOR}
     */
    public String quitType;

    /***
     * 用于列表显示
     */
    public VideoChatAnchor toAnchor() {
        // Creates a fresh VideoChatAnchor that carries only uid and position; joinNumMode and
        // quitType are not copied.
        VideoChatAnchor videoChatAnchor = new VideoChatAnchor();
        videoChatAnchor.uid = uid;
        videoChatAnchor.position = position;
        return videoChatAnchor;
    }

    @Override
    public String toString() {
        // The debug text lists mode, uid and position but not quitType.
        return "OnMLiveQuit{" +
                "joinNumMode=" + joinNumMode +
                ", uid='" + uid + '\'' +
                ", position=" + position +
                '}';
    }
}
