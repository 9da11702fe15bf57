/*
 * Holds one chat message from the message server: sender and target identities, medals, guard and
 * level data, plain and HTML text, and delivery flags. Gson reads fromNickname, toNickname and
 * private through explicit keys, while Jackson skips fromMedals and toMedals entirely.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 消息服务器返回JSON，应该拆开
 */
@JsonIgnoreProperties({"fromMedals", "toMedals"})
public class OnSendMsgBean {

    public static final int TYPE_TO_ME = 100;

    /**
     * 是否是对我说的
     */
    public boolean isToMe;

    public String msgId;
    public String fromFamilyMedal;
    public String toFamilyMedal;
    public String fromFansMedal;
    public String toFansMedal;
    public String fromGuardType;//是否是守护
    public String toGuardType;//是否是守护
    public boolean fromIsGuard;
    public boolean toIsGuard;
    public String fromUid;      //消息来源id
    public String toUid;        //消息目标id
    public String toModeratorLevel;
    public String fromModeratorLevel;
    @SerializedName("fromNickname")
    public String fromNickname;
    //发言者的昵称
    @SerializedName("toNickname")
    public String toNickName;
    //发言目标的昵称
    public String[] toMedals;
    public String[] fromMedals;
    public String msg;          //消息
    public String htmlMsg;      //包含html标签的消息
    public int fromType;        //发言者的类型:1:管理员 2:超级管理员 3:普通用户 4:网站后台
    public int toType;          //1:管理员 2:超级管理员 3:普通用户 4:网站后台
    public int fromLevel;       //发言者等级
    public int toLevel;         //发言目标等级
    public boolean isNew;//用于用户进入房间圆点角标显示
    public boolean ignoreUpload;//是否忽略上传，默认为false
    // The JSON key private is a Java keyword, so it is mapped onto the field pri.
    @SerializedName("private")
    public String pri;//1:私信 , 0:公聊
    public long time;
}
