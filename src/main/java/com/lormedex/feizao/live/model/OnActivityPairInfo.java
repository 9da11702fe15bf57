package com.lormedex.feizao.live.model;

/**
 * Socket "onCIconInfo": new lines for one activity card, with its count when the card has one.
 */
public class OnActivityPairInfo {

    private String activityId;
    private java.util.List<String> pairInfos;
    private Integer activityPropertyCount;

    public String getActivityId() { return activityId; }
    public java.util.List<String> getPairInfos() { return pairInfos; }
    public Integer getActivityPropertyCount() { return activityPropertyCount; }
}
