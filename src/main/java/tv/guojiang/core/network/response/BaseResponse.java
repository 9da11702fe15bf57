package tv.guojiang.core.network.response;

/**
 * A successful answer without data.
 */
public class BaseResponse {

    public String msg;
}
