package tv.guojiang.core.network.entity;

/**
 * The envelope of every answer: errno 0 for success, else an error code with its message.
 */
public class HttpResult {

    public int errno;
    public String msg;
}
