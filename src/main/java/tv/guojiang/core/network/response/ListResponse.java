/*
 * A successful answer with its data read as a list of T.
 */
package tv.guojiang.core.network.response;

import java.util.List;

public class ListResponse<T> extends BaseResponse {

    public List<T> data;
}
