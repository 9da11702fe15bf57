/*
 * Keeps conversations in an insertion-ordered map keyed by conversation type joined with target
 * id. An incoming message removes and re-puts its conversation so it moves to the end, and
 * getConversationList reverses the values. Message ids count up from 1 across all conversations.
 * Methods are synchronized and work out their results before posting them, so callbacks run later
 * on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Access;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud's IM client, a cloud service that can't be had here: it keeps the
 * device's conversations in memory; messages come in through {@link #insertIncomingMessage}, the
 * newest conversation first, each told to the receive listener. Answers come on the main thread,
 * as the SDK's do.
 */
public class RongIMClient {

    /**
     * Only one of the SDK's many error codes; no method in this stub ever calls onError.
     */
    public enum ErrorCode {
        PARAMETER_ERROR
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode code);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiver;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiver = listener;
    }

    public synchronized void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int unread = 0;
        for (Conversation conversation : conversations.values()) {
            unread += conversation.getUnreadMessageCount();
        }
        int total = unread;
        main.post(() -> callback.onSuccess(total));
    }

    public synchronized void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>(conversations.values());
        java.util.Collections.reverse(list);
        main.post(() -> callback.onSuccess(list));
    }

    /** The count newest messages older than oldestMessageId (-1: the newest), oldest first. */
    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                                int count, ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        Conversation conversation = conversations.get(type + targetId);
        if (conversation != null) {
            for (Message message : Access.messages(conversation)) {
                if (oldestMessageId < 0 || message.getMessageId() < oldestMessageId) {
                    list.add(message);
                }
            }
        }
        List<Message> page = new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size()));
        main.post(() -> callback.onSuccess(page));
    }

    public synchronized void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                                   Message.ReceivedStatus status, MessageContent content, long sentTime,
                                                   ResultCallback<Message> callback) {
        Conversation conversation = conversations.remove(type + targetId);
        if (conversation == null) {
            conversation = Access.conversation(type, targetId);
        }
        conversations.put(type + targetId, conversation);
        Message message = Access.message(++lastMessageId, type, targetId, senderUserId, content, sentTime, status);
        Access.messages(conversation).add(message);
        if (callback != null) {
            main.post(() -> callback.onSuccess(message));
        }
        OnReceiveMessageListener listener = receiver;
        if (listener != null) {
            main.post(() -> listener.onReceived(message, 0));
        }
    }

    public synchronized void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                                  ResultCallback<Boolean> callback) {
        Conversation conversation = conversations.get(type + targetId);
        if (conversation != null) {
            Access.setDraft(conversation, content);
        }
        if (callback != null) {
            main.post(() -> callback.onSuccess(conversation != null));
        }
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                                       ResultCallback<Boolean> callback) {
        Conversation conversation = conversations.get(type + targetId);
        if (conversation != null) {
            List<Message> messages = Access.messages(conversation);
            for (int i = 0; i < messages.size(); i++) {
                Message old = messages.get(i);
                messages.set(i, Access.message(old.getMessageId(), type, targetId, old.getSenderUserId(),
                        old.getContent(), old.getSentTime(), new Message.ReceivedStatus(1)));
            }
        }
        if (callback != null) {
            main.post(() -> callback.onSuccess(conversation != null));
        }
    }

    /** Forgets every conversation, as a new install would. */
    public synchronized void logout() {
        conversations.clear();
    }
}
