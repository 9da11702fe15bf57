package tv.guojiang.core.message;

/**
 * A room message on the {@link MessageBus}: its type, its raw text and its envelope read into a
 * bean ({@code result}).
 */
public class Message extends MessageInfo {

    public Object result;

    public Message(String type, String content, Object result) {
        super(type, content);
        this.result = result;
    }
}
