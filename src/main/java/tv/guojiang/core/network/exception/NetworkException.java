package tv.guojiang.core.network.exception;

/**
 * The server could not be reached, or did not answer with HTTP success.
 */
public class NetworkException extends RuntimeException {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
