/*
 * Carries one gift-sending event as received: sender and target details, cost and effect
 * resources, combo and critical counts, activity and box progress, and graffiti and prop data. Two
 * events count as the same only through equals, which matches them by sender uid and a nonzero
 * levelUpType. toString prints just locGift and isWelfareBox.
 */
package com.lormedex.feizao.live.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnSendGifBean {

    public static final int BLIND_BOX_GIFT = 23;//盲盒特殊礼物
    /**
     * 图鉴类型的礼物
     */
    public static final int AR_GIFT = 31;//以礼物背包接口中获取的分类作为关联

    public static final int ACTIVITY_TYPE_STAGE = 4;//活动宝箱

    public String uid;// 发送者id
    public String nickName;// 发送者名称
    public String fromUid;
    @SerializedName("fromNickname")
    public String fromNickName;
    public String fromHeadPic;
    public String msgId;// 目标id
    public String cost;// 礼物对应钻石
    public String giftPic; // 下载资源地址
    public String headPic;// 用户头像
    public String androidEffect1;// 效果url
    public String androidSvgaEffect;// svga效果url
    public String and;
    public String locGift;// (使用serialized)
    public String familyMedal;// 家族徽章地址
    public String fansMedal;// 粉丝徽章地址
    public String time; // 计费时间
    public String leftCoin;
    public String[] fromMedals;
    public int num;                 //礼物个数
    public int comboNum;             //礼物连击的个数
    public String comboGiftNum;
    public int criticalNum;
    public int criticalComboTime;
    public int activityType;         // 表示是否为活动礼物，大于零即是
    public String activityId;
    public int activityTotalGiftNum;// 活动需要礼物总数
    public int fromLevel;            // 发送人等级（0可作为无等级）
    public int fromModeratorLevel;   // 发送人主播等级（0可作为无等级）
    public int fromType;             // 发件人类型isManager:0;//1: 熟人/管理 2：超级管理 3:游客 4:网站后台 5:刷屏
    public String    fromGuardType;      // //1:月守护 2:年守护
    public boolean fromIsGuard;        // 是否是守护

    public int hitbangTicketNum;// 应该废弃,是流星锤奖励次数: 打爆了的言情排行榜
    public int       stBoCurNum;     //小宝箱：爆出比例 如4/20
    public int       stBoCurTarNum;  //小宝箱：爆出比例 如4/20
    public int animationTimes;// 礼物连击的次数，从1开始递增

    public int       levelUpType;     //计数的次数 唯一标识 - 小礼物相关
    public OnSendGifBonusBean giftBonus;//礼物抽奖分红
    /**
     * 涂鸦
     */
    public GraffitiPosition graffitiInfo;
    public boolean batch;//涂鸦使用，批量涂鸦礼物数据
    public boolean combo;//表示连击
    public boolean criticalAnimate;//表示彩蛋礼物
    public boolean isPKMvp;
    public boolean isSocialResultAnim;        //社交销毁动画
    public boolean useSkottie = false; //是否使用Skottie动画
    public String mvpHeadPic;
    public String mvpNickname;
    public boolean isNew;//用于记录宝箱实时口播消息
    /**
     * The JSON keys pid, pname and ptype map to pId, pName and pType.
     */
    @SerializedName("pid")
    public String pId;//道具ID
    @SerializedName("pname")
    public String pName;//道具名称
    @SerializedName("ptype")
    public int pType;   //0:元气道具 2：礼包
    //按钮事件（如"bonusButton": true）按钮是否可用
    public String bonusButtonEnabled;//1="zoomGraffiti"缩小涂鸦图片到5秒后上熔岩又可放大,2="cancelGraffiti"隐藏礼品涂鸦图片到5秒后上熔岩重新出现
    public List<PairInfo> pairInfos;

    public String pkgItemsetId;//头像框id
    public int level;



    @Override
    public boolean equals(@Nullable Object obj) {
        // Returns true only for another OnSendGifBean that has the same uid and the same nonzero
        // levelUpType. For example, uid 7 with levelUpType 3 on both sides matches even when
        // counts or gifts differ. With levelUpType 0 a bean does not equal even itself. uid must
        // be non-null whenever levelUpType is nonzero, because it is dereferenced.
        if (obj instanceof OnSendGifBean) {
            if (levelUpType != 0 && uid.equals(((OnSendGifBean) obj).uid)
                    && levelUpType == ((OnSendGifBean) obj).levelUpType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints only locGift and isWelfareBox; all other fields are left out of the text.
        return "OnSendGifBean{" +
                "locGift='" + locGift + '\'' +
                ", isWelfareBox=" + isWelfareBox +
                '}';
    }

    public boolean isWelfareBox;//是福利宝箱礼物
}
