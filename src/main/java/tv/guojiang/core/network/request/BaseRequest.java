package tv.guojiang.core.network.request;

/**
 * A request: its URL, and its fields as parameters. A field is sent under its
 * {@code @SerializedName} (else its own name) unless it is null; a {@code @FilePart} file is sent
 * as a multipart file.
 */
public class BaseRequest {

    public String url;
}
