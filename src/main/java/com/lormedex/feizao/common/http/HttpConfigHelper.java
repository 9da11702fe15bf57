/*
 * Loads the server's settings and stores them in AppConfig as a JSON string. A single shared
 * instance serves every caller. Through the optional Callback, the caller learns only whether the
 * request worked; sync is the same call with no callback. fetch builds its request inside
 * fromCallable, so nothing is sent until syncWithCallback subscribes, and each call sends a new
 * request.
 */
package com.lormedex.feizao.common.http;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.response.DataResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * Fetches the app's settings from the server ({@code /app/getConfig}) into {@link AppConfig}.
 */
public class HttpConfigHelper {

    /**
     * Reports only the outcome. When onSuccess runs, fetch has already written the new settings
     * into AppConfig, so they can be read from there.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private static final HttpConfigHelper INSTANCE = new HttpConfigHelper();

    public static HttpConfigHelper getInstance() {
        return INSTANCE;
    }

    public void sync(Context context) {
        syncWithCallback(context, null);
    }

    @SuppressLint("CheckResult")
    public void syncWithCallback(Context context, Callback callback) {
        // The Disposable is thrown away, which is why CheckResult is suppressed. The request runs
        // to its end even if the caller has gone. The error handler keeps a failure from reaching
        // RxJava's global error handler when there is no callback.
        fetch().subscribe(config -> {
            if (callback != null) {
                callback.onSuccess();
            }
        }, e -> {
            if (callback != null) {
                callback.onFailure();
            }
        });
    }

    private Observable<JsonObject> fetch() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.toServerUrl(ApiPaths.appGetConfig);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseConverter<>(JsonObject.class))
                .map(response -> response.data)
                // Stored before the answer reaches the main thread, so a page opened meanwhile reads it.
                .doOnNext(config -> AppConfig.update(config.toString()))
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.appGetConfig));
    }
}
