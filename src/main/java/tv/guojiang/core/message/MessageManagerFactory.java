package tv.guojiang.core.message;

/**
 * Gives the one message manager of the process.
 */
public final class MessageManagerFactory {

    private MessageManagerFactory() {
    }

    public static MessageManager getInstance() {
        return MessageManager.getInstance();
    }
}
