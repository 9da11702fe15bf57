/*
 * Reaches the models' package-private state for the client in another package; messages hands back
 * the conversation's live list.
 */
package io.rong.imlib.model;

import java.util.List;

/** The stand-in client's way into its models' state (not part of the SDK's API). */
public final class Access {

    private Access() {
    }

    public static Conversation conversation(Conversation.ConversationType type, String targetId) {
        return new Conversation(type, targetId);
    }

    public static List<Message> messages(Conversation conversation) {
        return conversation.messages;
    }

    public static void setDraft(Conversation conversation, String draft) {
        conversation.draft = draft;
    }

    public static Message message(int id, Conversation.ConversationType type, String targetId, String sender,
                                  MessageContent content, long sentTime, Message.ReceivedStatus status) {
        Message message = new Message();
        message.messageId = id;
        message.conversationType = type;
        message.targetId = targetId;
        message.senderUserId = sender;
        message.content = content;
        message.sentTime = sentTime;
        message.receivedStatus = status;
        return message;
    }
}
