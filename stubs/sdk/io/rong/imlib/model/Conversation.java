/*
 * Derives latest message, sent time (0 when empty) and unread count from its arrival-ordered
 * message list.
 */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for RongCloud IM's conversation (the SDK can't be had here). */
public class Conversation {

    public enum ConversationType {
        PRIVATE, SYSTEM
    }

    final ConversationType type;
    final String targetId;
    final List<Message> messages = new ArrayList<>();
    String draft;

    Conversation(ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).content;
    }

    public String getDraft() {
        return draft;
    }

    public int getUnreadMessageCount() {
        int unread = 0;
        for (Message message : messages) {
            if (!message.receivedStatus.isRead()) {
                unread++;
            }
        }
        return unread;
    }

    public long getSentTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).sentTime;
    }
}
