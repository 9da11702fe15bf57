package com.gj.rong.message;

import io.rong.imlib.model.MessageContent;

/** A chat message telling of a comment on one's moment (type 1) or a reply to one's comment. */
public class CustomDynamicNotifyMessage extends MessageContent {

    public static class Comment {
        public String nickname;
        public String uid;
        public String content;
        public long dynamicId;
        public long commentId;
    }

    public static class Extra {
        public int type;
        public Comment comment;
    }

    private final Extra extra;

    public CustomDynamicNotifyMessage(Extra extra) {
        this.extra = extra;
    }

    public Extra getExtra() {
        return extra;
    }
}
