package tv.guojiang.core.message;

/**
 * Gives the one message center of the process.
 */
public final class MessageCenterFactory {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private MessageCenterFactory() {
    }

    public static MessageCenter get() {
        return INSTANCE;
    }
}
