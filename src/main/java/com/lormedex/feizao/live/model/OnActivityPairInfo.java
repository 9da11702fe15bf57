package com.lormedex.feizao.live.model;

/**
 * Socket "onChangeRoomIconPairsInfo": new lines for one activity card.
 */
public class OnActivityPairInfo {

    private String activityId;
    private java.util.List<String> pairInfos;

    public String getActivityId() { return activityId; }
    public java.util.List<String> getPairInfos() { return pairInfos; }
}
