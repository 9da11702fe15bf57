package tv.guojiang.core.message;

/**
 * Registers listeners for several message types at once on the {@link MessageBus}.
 */
public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void register(String[] types, MessageListener listener) {
        for (String type : types) {
            MessageBus.getInstance().register(type, listener);
        }
    }

    public void unregister(String[] types, MessageListener listener) {
        for (String type : types) {
            MessageBus.getInstance().unregister(type, listener);
        }
    }

    public void post(Message message) {
        MessageBus.getInstance().post(message);
    }
}
