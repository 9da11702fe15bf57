/*
 * Describes one room activity: its logo and jump targets, progress bar colours, collected prop
 * counts and ranking pairs, plus bubble-sending PK data. Instances compare and hash by activityId.
 * They travel between Android components as a Parcelable, where writeToParcel and the Parcel
 * constructor must keep exactly the same field order.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomActivityBean implements Parcelable {

    /**
     * 活动Id,作为房间活动标记
     */
    public String activityId;

    /**
     * logo
     */
    public String logo;

    /**
     * logo 点击类型-- 1 内跳、2 外跳
     */
    public int activityType;

    /**
     * 如果点击类型为1，logoJumpKey为原生页面跳转标识，2 为H5页面,为空则不跳转
     */
    public String boxOpenUrl;

    public String logoJumpKey;

    /**
     * 如果点击类型为2，logoJumpUrl为H5链接
     */
    public String logoJumpUrl;

    /**
     * 房间内同一活动收集相同道具的人数
     */
    public int targetNum;

    /**
     * 进度条颜色
     */
    public String progressBarColor;

    /**
     * 进度条字体颜色
     */
    public String progressFontColor;

    /**
     * 进度条底色
     */
    public String progressBgColor;

    /**
     * 缓存中活动道具数量
     */
    public int activityPropertyCount;

    /**
     * 排行数据（id，name）
     */
    public List<PairInfo> pairInfos;

    /**
     * （看哪边？数据左右的字体颜色后续定义）
     */
    public String pIColorL;

    public String pIColorR;

    /**
     * 2：老送气泡
     * 4：新版送气泡
     */
    public static final int TYPE_OLD_BLOW = 2;

    public static final int TYPE_NEW_BLOW = 4;

    public static final int SAME_TARGET = -1;

    /**
     * 以下是送气泡的数据
     */
    public PKInfoBean pkInfo;


    public LiveRoomActivityBean() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LiveRoomActivityBean that = (LiveRoomActivityBean) o;

        // Equal only when both share a non-null activityId; a bean whose activityId is null equals
        // nothing but itself.
        return activityId != null && activityId.equals(that.activityId);

    }

    @Override
    public int hashCode() {
        // A null activityId hashes to 0, which keeps hashCode consistent with equals.
        return activityId != null ? activityId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fourteen fields in a fixed order that the Parcel constructor reads back one for one,
     * so a new field must go at the same position in both places. pkInfo is not written, so it is
     * null in a rebuilt bean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.logo);
        dest.writeInt(this.activityType);
        dest.writeString(this.boxOpenUrl);
        dest.writeString(this.logoJumpKey);
        dest.writeString(this.logoJumpUrl);
        dest.writeInt(this.targetNum);
        dest.writeString(this.progressBarColor);
        dest.writeString(this.progressFontColor);
        dest.writeString(this.progressBgColor);
        dest.writeInt(this.activityPropertyCount);
        dest.writeList(this.pairInfos);
        dest.writeString(this.pIColorL);
        dest.writeString(this.pIColorR);
    }

    /**
     * Must read values in the same order and with the same types as writeToParcel, or every later
     * field is filled with the wrong data.
     */
    protected LiveRoomActivityBean(Parcel in) {
        this.activityId = in.readString();
        this.logo = in.readString();
        this.activityType = in.readInt();
        this.boxOpenUrl = in.readString();
        this.logoJumpKey = in.readString();
        this.logoJumpUrl = in.readString();
        this.targetNum = in.readInt();
        this.progressBarColor = in.readString();
        this.progressFontColor = in.readString();
        this.progressBgColor = in.readString();
        this.activityPropertyCount = in.readInt();
        // readList fills an existing list rather than creating one, so an empty ArrayList is made
        // first; pairInfos is therefore never null after unparcelling.
        this.pairInfos = new ArrayList<PairInfo>();
        in.readList(this.pairInfos, PairInfo.class.getClassLoader());
        this.pIColorL = in.readString();
        this.pIColorR = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild beans from a Parcel through the protected
     * constructor and to allocate typed arrays.
     */
    public static final Parcelable.Creator<LiveRoomActivityBean> CREATOR = new Parcelable.Creator<LiveRoomActivityBean>() {
        @Override
        public LiveRoomActivityBean createFromParcel(Parcel source) {
            return new LiveRoomActivityBean(source);
        }

        @Override
        public LiveRoomActivityBean[] newArray(int size) {
            return new LiveRoomActivityBean[size];
        }
    };
}
