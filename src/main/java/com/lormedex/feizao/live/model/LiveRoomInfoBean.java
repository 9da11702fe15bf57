/*
 * Carries the state of one live room: message and flower server addresses, stream URLs, the
 * moderator, viewer counts and the current user's flags in the room. It also picks which message
 * server domain to use. getTargetDomain prefers a domain remembered in shared preferences while
 * msgIps still lists it, and resetTargetDomain moves that saved choice to another entry. The bean
 * travels as a Parcelable, but only part of its fields are written.
 */
package com.lormedex.feizao.live.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lormedex.feizao.FeizaoApp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRoomInfoBean implements Parcelable {

    public boolean isNew;
    public String id;
    public boolean loved;
    /**
     * 消息服务器地址
     */
    public String msgIp;
    /**
     * Candidate message server domains that getTargetDomain and resetTargetDomain choose among;
     * msgIp is the fallback when this list is null, empty or starts with an empty entry.
     */
    @SerializedName("msgIps")
    public List<String> msgIps;
    /**
     * 消息服务器端口
     */
    public int msgPort;

    /**
     * 鲜花服务器地址
     */
    public String flowerIp;
    /**
     * 鲜花服务器端口
     */
    public int flowerPort;
    /**
     * 视频流播域名
     */
    public String videoPlayDomain;
    /**
     * 视频流推域名
     */
    public String videoPublishDomain;
    /**
     * 视频流路径
     */
    public String videoPath;
    /**
     * 视频流名称
     */
    public String videoStreamName;
    /**
     * 视频流地址
     */
    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;
    /**
     * 地址
     */
    @SerializedName("mixUrl")
    public String mixUrl;

    /**
     * 爱心
     */
    public String love;

    /**
     * 鲜花
     */
    public long flowerNumber;

    /**
     * 正在播放
     */
    public boolean isPlaying;

    /**
     * 房间内播主信息
     */
    public LiveRoomModeratorBean moderator;

    /**
     * 在线人数
     */
    public int onlineNum;

    public int userType;//用户身份：Ｍ1房间管理员,G,1热门游客,F,2粉丝

    public DanmuBgBean danmuBg;//弹幕图标

    public String barragePrice;//弹幕价格

    /**
     * 是否是守护
     */
    public boolean isGuard;
    /**
     * 是否是家族
     */
    public boolean hasFamily;
    /**
     * 是否是粉丝团
     */
    public boolean hasFans;
    /**
     * 是否是私人房
     */
    @SerializedName("private")
    public boolean privateX;

    public LiveRoomOnlineInfoBean onlineInfo;
    public List<String> adminUids;

    /**
     * 是否是热门直播
     */
    public boolean isHot;

    public int fansMedalGiftId;

    /**
     * 粉丝团礼物Gid，如果为运营房则为0
     */
    public String fansGift;

    /**
     * 是否是PK直播
     */
    public boolean isPk;

    public int seats;//多人plus类型，1：1对1，2：2对2

    @SerializedName("videoUploadNum")
    public int videoUploadNum;//私播，开播的时候上传的视频数量

    @SerializedName("videoMaxNum")
    public int videoMaxNum;//room类型为2可以选择上传视频，最多可以上传的视频数量

    @SerializedName("level")
    public int level;//房间等级，多人plus

    @SerializedName("joinNumMode")
    public int joinNumMode;

    @SerializedName("slideCacheNum")
    public int slideCacheNum;//滑动缓存数
    /**
     * Online count as the server's string under key oln, kept apart from the int onlineNum.
     */
    @SerializedName("oln")
    public String onlineNumber;
    @SerializedName("showOlU")
    public boolean showOnlineUser;
    public int[] pkTimes;
    public int showCostRank;

    /**
     * 获取保存的msgIp
     */
    public String getTargetDomain() {
        // The saved domain lives in the private preferences file LiveRoomInfoBean under key domain
        // and is shared by every instance, so a choice made in one room carries over to the next
        // and across restarts.
        String result;
        SharedPreferences sp = FeizaoApp.appContext.getSharedPreferences("LiveRoomInfoBean", Context.MODE_PRIVATE);
        String saveIp = sp.getString("domain", "");
        // A saved domain is reused only while the current msgIps still contains it; for example,
        // msgIps [a, b] with b saved returns b without writing anything.
        if (!saveIp.isEmpty() && msgIps != null && msgIps.contains(saveIp)) {
            return saveIp;
        }

        //保存新的域名
        if (msgIps != null && !msgIps.isEmpty() && !TextUtils.isEmpty(msgIps.get(0))) {
            result = msgIps.get(0);
        } else {
            result = this.msgIp;
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getTargetDomain call already sees this value.
        sp.edit().putString("domain", result).apply();
        return result;
    }

    public void resetTargetDomain() {
        // Rotation needs at least two domains; with none or one the saved value is left as it is.
        if (msgIps == null || msgIps.size() < 2) {
            return;
        }

        String newDomain = "";
        // This call may itself store a domain before the loop runs, since getTargetDomain writes
        // whenever the saved value is not reused.
        String oldDomain = getTargetDomain();
        // Takes the first entry that differs from the current domain, so [a, b] with a current
        // saves b. If every entry equals the current one, an empty string is saved, and the next
        // getTargetDomain falls back to the first entry.
        for (String s : msgIps) {
            if (!oldDomain.equals(s)) {
                newDomain = s;
                break;
            }
        }

        SharedPreferences sp = FeizaoApp.appContext.getSharedPreferences("LiveRoomInfoBean", Context.MODE_PRIVATE);
        sp.edit().putString("domain", newDomain).apply();
    }

    //第一次进入当前页面已经ping了道所有节点，再在里面调用logic或者总是报通讯错误。
    //所以 需要立刻申请sig 屏蔽 ping一次
    public static boolean NORMAL_FIRST_PING = true;

    public LiveRoomInfoBean() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a subset of the fields in a fixed order that the Parcel constructor mirrors, with
     * booleans sent as bytes 1 or 0. videoUploadNum, videoMaxNum, level, slideCacheNum,
     * onlineNumber, showOnlineUser, pkTimes and showCostRank are not written and come back as Java
     * defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeByte(this.loved ? (byte) 1 : (byte) 0);
        dest.writeString(this.msgIp);
        dest.writeStringList(this.msgIps);
        dest.writeInt(this.msgPort);
        dest.writeString(this.flowerIp);
        dest.writeInt(this.flowerPort);
        dest.writeString(this.videoPlayDomain);
        dest.writeString(this.videoPublishDomain);
        dest.writeString(this.videoPath);
        dest.writeString(this.videoStreamName);
        dest.writeString(this.videoPlayUrl);
        dest.writeString(this.mixUrl);
        dest.writeString(this.love);
        dest.writeLong(this.flowerNumber);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.moderator, flags);
        dest.writeInt(this.onlineNum);
        dest.writeInt(this.userType);
        dest.writeParcelable(this.danmuBg, flags);
        dest.writeString(this.barragePrice);
        dest.writeByte(this.isGuard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasFamily ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasFans ? (byte) 1 : (byte) 0);
        dest.writeByte(this.privateX ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.onlineInfo, flags);
        dest.writeStringList(this.adminUids);
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fansMedalGiftId);
        dest.writeString(this.fansGift);
        dest.writeByte(this.isPk ? (byte) 1 : (byte) 0);
        dest.writeInt(this.seats);
        dest.writeInt(this.joinNumMode);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
    }

    protected LiveRoomInfoBean(Parcel in) {
        // Reads in exactly the write order; a new field must be added at the same position in both
        // methods or every later value is misread.
        this.id = in.readString();
        this.loved = in.readByte() != 0;
        this.msgIp = in.readString();
        this.msgIps = in.createStringArrayList();
        this.msgPort = in.readInt();
        this.flowerIp = in.readString();
        this.flowerPort = in.readInt();
        this.videoPlayDomain = in.readString();
        this.videoPublishDomain = in.readString();
        this.videoPath = in.readString();
        this.videoStreamName = in.readString();
        this.videoPlayUrl = in.readString();
        this.mixUrl = in.readString();
        this.love = in.readString();
        this.flowerNumber = in.readLong();
        this.isPlaying = in.readByte() != 0;
        // Each nested Parcelable is rebuilt with its own class loader, and a null written by
        // writeParcelable reads back as null.
        this.moderator = in.readParcelable(LiveRoomModeratorBean.class.getClassLoader());
        this.onlineNum = in.readInt();
        this.userType = in.readInt();
        this.danmuBg = in.readParcelable(DanmuBgBean.class.getClassLoader());
        this.barragePrice = in.readString();
        this.isGuard = in.readByte() != 0;
        this.hasFamily = in.readByte() != 0;
        this.hasFans = in.readByte() != 0;
        this.privateX = in.readByte() != 0;
        this.onlineInfo = in.readParcelable(LiveRoomOnlineInfoBean.class.getClassLoader());
        this.adminUids = in.createStringArrayList();
        this.isHot = in.readByte() != 0;
        this.fansMedalGiftId = in.readInt();
        this.fansGift = in.readString();
        this.isPk = in.readByte() != 0;
        this.seats = in.readInt();
        this.joinNumMode = in.readInt();
        this.isNew = in.readByte() != 0;
    }

    /**
     * Static CREATOR that Android uses to rebuild the bean through the protected constructor.
     */
    public static final Parcelable.Creator<LiveRoomInfoBean> CREATOR = new Parcelable.Creator<LiveRoomInfoBean>() {
        @Override
        public LiveRoomInfoBean createFromParcel(Parcel source) {
            return new LiveRoomInfoBean(source);
        }

        @Override
        public LiveRoomInfoBean[] newArray(int size) {
            return new LiveRoomInfoBean[size];
        }
    };
}
