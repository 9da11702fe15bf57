package com.lormedex.feizao.live.model;

import java.util.List;

/** The anchor's fans rank: the fans by intimacy, my place (0: not a fan) and the fans' count. */
public class LiveFansRankBean {
    public int myRank;
    public String totalFans;
    public List<LiveRoomRankBean> list;
}
