package com.lormedex.feizao.live.model;

/**
 * The PK card of the room's activities: both sides' anchors and scores.
 */
public class PKInfoBean {

    private String activityId;
    private String fromHeadPic;
    private String fromNickname;
    private String fromScore;
    private String toHeadPic;
    private String toNickname;
    private String toScore;
    /** Seconds left, and how far the PK has gone (0 to 1), and the text shown when over. */
    private int leftTime;
    private double percent;
    private String progressText;

    public String getActivityId() { return activityId; }
    public String getFromHeadPic() { return fromHeadPic; }
    public String getFromNickname() { return fromNickname; }
    public String getFromScore() { return fromScore; }
    public String getToHeadPic() { return toHeadPic; }
    public String getToNickname() { return toNickname; }
    public String getToScore() { return toScore; }
    public int getLeftTime() { return leftTime; }
    public double getPercent() { return percent; }
    public String getProgressText() { return progressText; }
}
