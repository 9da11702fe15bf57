package tv.guojiang.core.message;

public interface MessageListener {

    void onMessageReceive(MessageInfo messageInfo);
}
