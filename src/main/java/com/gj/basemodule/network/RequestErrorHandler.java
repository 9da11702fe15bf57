package com.gj.basemodule.network;

import io.reactivex.functions.Consumer;
import tv.guojiang.core.log.Logger;

/**
 * Logs a request's error under the API path it came from; the error goes on to the observer.
 */
public class RequestErrorHandler implements Consumer<Throwable> {

    private static final String TAG = "RequestError";

    private final String path;

    public RequestErrorHandler(String path) {
        this.path = path;
    }

    @Override
    public void accept(Throwable throwable) {
        Logger.e(TAG, path + ": " + throwable);
    }
}
