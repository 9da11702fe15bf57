/*
 * Data holder for one box entry, plus the status codes and box type constants used with it;
 * equality and hashing go by boxId.
 */
package com.lormedex.feizao.live.model;

public class LiveBoxBean {

    public String boxId;//爆点ID
    public String nickname;//用户昵称
    public String headPic;//用户头像
    public String command;//命令:1:希望拥有你 2:送您 3:听到你的声音
    public long addTime;//爆点发送时间
    public long leftTime;//倒计时
    public long totalLeftTime;//总共可抢时间
    public int type;//宝箱类型：0:普通宝箱 1:年终奖宝箱
    public static final int STATE_INVALID_BOX = 114;//红包或开宝箱已失效
    public static final int STATE_INPUT_WORD_FIRST = 201;//填写悄悄话
    public static final int STATE_BOX_HAS_GONE = 240;//宝箱已消失
    public static final int STATE_BOX_ROB_FINISHED = 241;//抢完了
    public static final int STATE_ILLEGAL = 501;//账号异常
    /**
     * Returns Type.YEAR (1) whenever gift.isYear is set, otherwise the gift's own boxType; a null
     * gift throws.
     */
    public static int getBoxType(LiveGift gift) {
        return gift.isYear ? Type.YEAR : gift.boxType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LiveBoxBean bean = (LiveBoxBean) o;
        // Two beans with the same non-null boxId are equal; with a null boxId the Object fallback
        // compares identity, which the first check has already ruled out, so the result is false.
        return boxId != null ? boxId.equals(bean.boxId) : super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes by boxId so that hashCode stays consistent with equals.
        return boxId != null ? boxId.hashCode() : super.hashCode();
    }

    public interface Type {
        int NORMAL = 0;
        int YEAR = 1;
        int NEW_YEAR = 5;
        int LOVE = 6;
        int ZHOUNIAN = 7;
        int QIXI = 8;
    }
}
