package tv.guojiang.core.network.exception;

/**
 * The server answered with an error code: the code, its message and the answer's data.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final Object data;

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
