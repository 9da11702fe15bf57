/*
 * A successful answer with its data read as one T.
 */
package tv.guojiang.core.network.response;

public class DataResponse<T> extends BaseResponse {

    public T data;
}
