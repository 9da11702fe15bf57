package tv.guojiang.core.message;

/**
 * A message on the {@link MessageBus}: its type and its raw content.
 */
public class MessageInfo {

    public String type;
    public String content;

    public MessageInfo(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
