package tv.guojiang.core.message;

/**
 * The app's message center. Its callers only hold it.
 */
public class MessageCenter {
}
