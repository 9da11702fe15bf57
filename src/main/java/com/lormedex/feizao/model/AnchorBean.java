/*
 * Gson-mapped, Serializable data for one anchor or live room, with a nested list of Tag entries.
 * Equality and hashCode depend only on rid, so two beans with the same rid match in sets and list
 * lookups whatever their other fields hold.
 */
package com.lormedex.feizao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AnchorBean implements Serializable {

    /**
     * Key names as strings; nothing in this class reads them.
     */
    public static final String VIDEOPLAYURL = "videoPlayUrl";
    public static final String ID = "id";
    public static final String RID = "rid";
    public static final String HEAD_PIC = "headPic";
    public static final int TYPE_SOCIAL_VIDEO = 1; //社交视频
    public static final int TYPE_SOCIAL_AUDIO = 2; //社交语音


    public long id;
    public long rid;
    public long mid;
    public String nickname;
    public String city;
    public long playStartTime;
    public int sex;
    public String recommendTag;
    public String recommendTagBgColor;
    public int onlineNum;
    public int newStar;
    public String headPic;
    public String bgImg;
    @SerializedName("bgImgSquare")
    public String bgImgSquare;
    public String hotBg;
    public String announcement;
    @SerializedName("tag")
    public String tag;
    /**
     * Filled from the JSON key videoPlayFlv, not videoPlayUrl.
     */
    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;
    public String bgColor;
    @SerializedName("isSocialPk")
    public boolean isSocialPk;
    public String cornerTxt; //标签属性
    public String beastCornerTxt;
    public String hotIcon;
    public boolean beastInRoom;
    public boolean isPlaying;
    public String serviceQQ;
    public String verifyInfo;
    @SerializedName("mNum")
    public String mNum;
    public boolean isSelected;
    /**
     * 类型
     */
    public int rType;
    public int moderatorLevel;
    public boolean isMJoin;
    /**
     * 是否认证
     */
    public boolean verified;
    public int pkType;//PK 类型
    public boolean isPk;
    public boolean isNewStar;
    public int socialType;
    public List<Tag> tags;//标签
    /**
     * Filled from the JSON key hot_count.
     */
    @SerializedName("hot_count")
    public int hotCount;//热度

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AnchorBean that = (AnchorBean) o;
        return rid == that.rid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit rid into an int like Long.hashCode; e.g. rid 4294967297 (2^32+1) XOR 1
        // gives 4294967296, which casts to 0.
        return (int) (rid ^ (rid >>> 32));
    }

    /**
     * Non-static inner class, so each Tag holds a reference to its enclosing AnchorBean and needs
     * an outer instance to be created.
     */
    public class Tag implements Serializable {
        public int id;
        public String name;
    }
}
