package tv.guojiang.core.message;

/**
 * Told each message of the types it registered for: as its raw text ({@link #onMessageReceive})
 * or, for a room {@link Message}, with its envelope read ({@link #onMessage}).
 */
public interface MessageListener {

    default void onMessageReceive(MessageInfo messageInfo) {
        if (messageInfo instanceof Message) {
            onMessage((Message) messageInfo);
        }
    }

    default void onMessage(Message message) {
    }
}
