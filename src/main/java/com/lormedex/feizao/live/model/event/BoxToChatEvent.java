package com.lormedex.feizao.live.model.event;

/** A treasure box's line for the room. */
public class BoxToChatEvent {

    private final String content;

    public BoxToChatEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
