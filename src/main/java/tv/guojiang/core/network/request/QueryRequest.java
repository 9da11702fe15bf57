package tv.guojiang.core.network.request;

/**
 * A request whose parameters go in the URL's query string, whatever the method.
 */
public class QueryRequest extends BaseRequest {
}
