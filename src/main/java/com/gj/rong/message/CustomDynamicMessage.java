package com.gj.rong.message;

import io.rong.imlib.model.MessageContent;

/** A chat message telling of a user's new moment. */
public class CustomDynamicMessage extends MessageContent {

    public static class Video {
        public String coverUrl;
    }

    public static class Extra {
        public String content;
        /** Seconds. */
        public long publishTime;
        /** 2 for a video moment. */
        public int type;
        public Video video;
        public String imageUrl;
    }

    private final Extra extra;

    public CustomDynamicMessage(Extra extra) {
        this.extra = extra;
    }

    public Extra getExtra() {
        return extra;
    }
}
