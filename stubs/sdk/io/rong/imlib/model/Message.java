/*
 * Filled through Access; ReceivedStatus keeps only bit 0 of its flag, as read.
 */
package io.rong.imlib.model;

/** Stand-in for RongCloud IM's message (the SDK can't be had here). */
public class Message {

    /** Whether a received message has been read. */
    public static class ReceivedStatus {

        private final boolean read;

        public ReceivedStatus(int flag) {
            read = (flag & 1) != 0;
        }

        public boolean isRead() {
            return read;
        }
    }

    int messageId;
    String targetId;
    String senderUserId;
    Conversation.ConversationType conversationType;
    MessageContent content;
    long sentTime;
    ReceivedStatus receivedStatus;

    public int getMessageId() {
        return messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}
