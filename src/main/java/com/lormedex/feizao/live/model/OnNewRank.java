package com.lormedex.feizao.live.model;

/**
 * Socket "onNewRankInfo": the room's rank changed.
 */
public class OnNewRank {

    public String rank;
    public String msg;
}
