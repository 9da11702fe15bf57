/*
 * Dispatches messages by type to registered listeners, always on the main thread. register and
 * unregister edit a shared map of type to listener list under the bus's lock. post queues a task
 * on the main looper; the task copies the current list under the same lock and calls each listener
 * outside it, so a listener may register or unregister during delivery without disturbing the
 * loop.
 */
package tv.guojiang.core.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each posted message to the listeners registered for its type, on the main thread.
 */
public class MessageBus {

    private static final MessageBus INSTANCE = new MessageBus();

    private final Map<String, List<MessageListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String type, MessageListener listener) {
        List<MessageListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        // Registering the same listener twice for one type does nothing, so it is called once per
        // message of that type.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String type, MessageListener listener) {
        List<MessageListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(MessageInfo messageInfo) {
        // The listener list is read when the task runs, not when post is called, so a listener
        // registered in between still receives the message.
        mainHandler.post(() -> {
            List<MessageListener> targets;
            synchronized (this) {
                List<MessageListener> list = listeners.get(messageInfo.type);
                targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
            }
            for (MessageListener listener : targets) {
                listener.onMessageReceive(messageInfo);
            }
        });
    }

    /** Drops the messages posted but not yet handed out. */
    public void clear() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
