/*
 * Gson model of a user profile, grouped into common, social, tag and anchor data, with a nested
 * Contributor type for the userCostRanks list. Most fields name their JSON key through
 * SerializedName, a few under a different Java name. isNonProfile is the only logic: it checks
 * whether the location, tag and ideal-type data are all absent.
 */
package com.lormedex.feizao.social.model.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.Tag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Person {

    @SerializedName("uid")
    public String uid;

    /**
     * The JSON key fuid is read into beautyId, so other code must use the Java name.
     */
    @SerializedName("fuid")
    public String beautyId;

    @SerializedName("id")
    public String id;

    @SerializedName("level")
    public String level;

    @SerializedName("verified")
    public String verified;

    @SerializedName("isModerator")
    public boolean isModerator;

    @SerializedName("moderatorLevel")
    public String moderatorLevel;

    @SerializedName("moderatorLevelName")
    public String moderatorLevelName;

    @SerializedName("moderatorLevelCoin")
    public String moderatorLevelCoin;

    @SerializedName("moderatorNextLevelNeedCoin")
    public String moderatorNextLevelNeedCoin;

    @SerializedName("isUserV")
    public boolean isUserV;

    /**
     * Has no SerializedName, so under Gson's default naming its key is extraMedals; it may be null
     * when the key is absent.
     */
    @Nullable
    public List<String> extraMedals;

    @SerializedName("familyMedal")
    public String familyMedal;

    /**
     * Elements are the Contributor type declared at the end of this class.
     */
    @SerializedName("userCostRanks")
    public java.util.List<Contributor> userCostRanks;

    @SerializedName("fansMedal")
    public String fansMedal;

    @SerializedName("gifMedal")
    public MedalConfigBean gifMedal;

    @SerializedName("medals")
    public List<String> medals;

    @SerializedName("medalList")
    public List<String> medalList;

    @SerializedName("guardTypes")
    public List<String> guardTypes;

    @SerializedName("type")
    public String type;

    @SerializedName("headPicFrame")
    public String headPicFrame;

    @SerializedName("headPicFrameEffect")
    public String headPicFrameEffect;

    @SerializedName("fuidColor")
    public String fuidColor;

    @SerializedName("fuidText")
    public String fuidText;

    //<editor-fold desc="公共信息">
    @SerializedName("backgroundImg")
    public String backgroundImg;

    @SerializedName("headPic")
    public String headPic;          // 头像

    @SerializedName("isPlaying")
    public boolean isPlaying;

    /**
     * isBan is a String while isPlaying and isModerator are booleans, so the expected JSON type
     * differs from field to field.
     */
    @SerializedName("isBan")
    public String isBan;            // 是否被禁止

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("sex")
    public String sex;              // 性别

    @SerializedName("signature")
    public String signature;        // 签名

    @SerializedName("vip")          // vip type
    public String vip;

    @SerializedName("verifyInfo")   // 认证说明
    public String verifyInfo;

    @SerializedName("gallery")
    public List<AlbumBean> gallery;
    //</editor-fold>

    //<editor-fold desc="社交信息">
    @SerializedName("messageCardAvailable")
    public boolean messageCardAvailable;        // 私聊权限

    @SerializedName("attentionNum")
    public String attentionNum;

    @SerializedName("isAttention")
    public boolean isAttention;

    @SerializedName("city")
    public String city;                 // 城市

    @SerializedName("distance")
    public String distance;             // 距你的距离

    @SerializedName("birthday")          // 生日
    public String birthday;
    //</editor-fold>

    //<editor-fold desc="标签信息">
    @SerializedName("interest")
    public List<Tag> interest;          // 个人标签

    @SerializedName("character")
    public List<Tag> character;         // 性格标签

    @SerializedName("partner")
    public String partner;              // 理想型
    //</editor-fold>

    //<editor-fold desc="主播信息">
    @SerializedName("rid")
    public String rid;

    @SerializedName("fansNum")
    public String fansNum;      // 用户粉丝

    @SerializedName("guardNum")
    public String guardNum;     // 守护数

    @SerializedName("flowerNumber")
    public String flowerNumber; // 鲜花数

    @SerializedName("canBeKicked")
    public boolean canBeKicked; // 可以被踢出房间

    /**
     * Like extraMedals, carries no SerializedName and relies on its field name as the key.
     */
    public boolean isReceiveGifts;
    //</editor-fold>

    public boolean isNonProfile() {
        // True only when city, distance and partner are each null or empty and both tag lists are
        // null or empty. Example: city "", distance null, character an empty list, interest null
        // and partner "" give true; a non-empty city alone gives false. sex, signature and gallery
        // play no part.
        if (TextUtils.isEmpty(city) &&
                TextUtils.isEmpty(distance) &&
                (character == null || character.isEmpty()) &&
                (interest == null || interest.isEmpty()) &&
                TextUtils.isEmpty(partner)) {
            return true;
        }
        return false;
    }


    /**
     * 送礼信息
     */
    public static class Contributor {
        @SerializedName("uid")
        public String uid;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("headPic")
        public String headPic;
    }

}
