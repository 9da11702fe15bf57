package com.gj.rong.event;

/** The unread private-message count (posted sticky). */
public class UnreadCountEvent {
    public final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
