package com.guojiang.config.base;

/** The build's channel: its type (7 is the social channel) and the room's look. */
public final class ChannelConfig {

    private static final ChannelConfig INSTANCE = new ChannelConfig();

    public int channelType;
    /** 4: the anchor's avatar is round. */
    public int liveStyle;

    public static ChannelConfig getInstance() {
        return INSTANCE;
    }
}
