package com.lormedex.feizao.live.model.event;

/** The conversation panel over the room opened (pause) or closed (resume). */
public class ConversationPanelEvent {

    private final boolean resume;

    public ConversationPanelEvent(boolean resume) {
        this.resume = resume;
    }

    public boolean isResume() {
        return resume;
    }
}
