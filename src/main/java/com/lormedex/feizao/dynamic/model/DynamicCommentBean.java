package com.lormedex.feizao.dynamic.model;

import java.util.List;

/** A comment on a moment, or a reply to a comment, with its author. */
public class DynamicCommentBean {

    public long id;
    public String uid;
    public String nickname;
    public String avatar;
    public int gender;
    public int age;
    public String level;
    public String content;
    public String commentTime;
    /** The comment replied to, 0 for a comment on the moment. */
    public long replyId;
    public String replyUid;
    public String replyNickname;
    public long replyCount;
    public List<DynamicCommentBean> secondComments;
}
