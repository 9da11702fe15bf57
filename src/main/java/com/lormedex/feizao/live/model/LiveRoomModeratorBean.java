/*
 * Holds the room host's profile as shown in the room: body data, names, level and earnings, avatar
 * and avatar frames, and fan-club text and colour. It is Gson-mapped, and trueName, nickName and
 * beautyId come from differently named JSON keys. It moves between components as a Parcelable
 * whose write and read order must match field for field.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveRoomModeratorBean implements Parcelable {
    public int weight;
    public int height;
    public int age;
    @SerializedName("true_name")
    public String trueName;
    @SerializedName("nickname")
    public String nickName;
    public String id;
    public String moderatorLevel;
    public int nextLevelNeed;
    public int levelEarnCoin;
    public String headPic; //头像地址
    public String verified;
    public String verifyInfo;
    public long earnCoin;
    /**
     * 头像框原图
     */
    public String headPicFrame;
    public int level;
    /**
     * 靓号
     */
    @SerializedName("fuid")
    public String beautyId;

    public boolean isShowLiveData;
    /**
     * 粉丝团等级级别
     */
    public String fuidText;
    /**
     * 粉丝团等级颜色
     */
    public String fuidColor;
    /**
     * 带动画头像框的顶层动画资源
     */
    public String headPicFrameEffect;

    /**
     * Builds a minimal bean with only id, nickname and avatar set; every other field keeps its
     * Java default, such as 0 or null.
     */
    public LiveRoomModeratorBean(String id, String nickName, String headPic) {
        this.id = id;
        this.nickName = nickName;
        this.headPic = headPic;
    }

    public LiveRoomModeratorBean() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twenty fields are written in a fixed order that the Parcel constructor reads back in the
        // same order and with the same types; changing one side alone shifts every later value.
        dest.writeInt(this.weight);
        dest.writeInt(this.height);
        dest.writeInt(this.age);
        dest.writeString(this.trueName);
        dest.writeString(this.nickName);
        dest.writeString(this.id);
        dest.writeString(this.moderatorLevel);
        dest.writeInt(this.nextLevelNeed);
        dest.writeInt(this.levelEarnCoin);
        dest.writeString(this.headPic);
        dest.writeString(this.verified);
        dest.writeString(this.verifyInfo);
        dest.writeLong(this.earnCoin);
        dest.writeString(this.headPicFrame);
        dest.writeInt(this.level);
        dest.writeString(this.beautyId);
        // Stored as an int 1 or 0 rather than a byte, so the reader must use readInt and compare
        // with 1.
        dest.writeInt(this.isShowLiveData ? 1 : 0);
        dest.writeString(this.fuidText);
        dest.writeString(this.fuidColor);
        dest.writeString(this.headPicFrameEffect);
    }

    protected LiveRoomModeratorBean(Parcel in) {
        this.weight = in.readInt();
        this.height = in.readInt();
        this.age = in.readInt();
        this.trueName = in.readString();
        this.nickName = in.readString();
        this.id = in.readString();
        this.moderatorLevel = in.readString();
        this.nextLevelNeed = in.readInt();
        this.levelEarnCoin = in.readInt();
        this.headPic = in.readString();
        this.verified = in.readString();
        this.verifyInfo = in.readString();
        // earnCoin is a long and pairs with readLong; reading it as an int would misalign all the
        // fields after it.
        this.earnCoin = in.readLong();
        this.headPicFrame = in.readString();
        this.level = in.readInt();
        this.beautyId = in.readString();
        this.isShowLiveData = 1 == in.readInt();
        this.fuidText = in.readString();
        this.fuidColor = in.readString();
        this.headPicFrameEffect = in.readString();
    }

    /**
     * Static CREATOR that Android uses to rebuild moderators, including when they are nested
     * inside LiveRoomInfoBean.
     */
    public static final Creator<LiveRoomModeratorBean> CREATOR = new Creator<LiveRoomModeratorBean>() {
        @Override
        public LiveRoomModeratorBean createFromParcel(Parcel source) {
            return new LiveRoomModeratorBean(source);
        }

        @Override
        public LiveRoomModeratorBean[] newArray(int size) {
            return new LiveRoomModeratorBean[size];
        }
    };
}
