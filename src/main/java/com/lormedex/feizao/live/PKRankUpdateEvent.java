package com.lormedex.feizao.live;

import com.lormedex.feizao.live.model.http.PKRankInfo;

/** A user tapped in the PK rank: the room opens the user's card. */
public class PKRankUpdateEvent {

    private final PKRankInfo rankInfo;

    public PKRankUpdateEvent(PKRankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public PKRankInfo getRankInfo() {
        return rankInfo;
    }
}
