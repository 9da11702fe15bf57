/*
 * Holds the room's gift lists by category: ordinary, fan, graffiti and guard gifts, plus the
 * giftSendItem count entries.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class LiveRoomGifts {

    public List<LiveGift> gifts;

    public List<LiveGift> fansGifts;

    public List<LiveGift> graffitiGifts;

    public List<LiveGift> guardGifts;
    //开出来的礼物按照服务器下发的数量进行排序后的列表， 键值对
    public List<LiveGiftNum> giftSendItem;

}
