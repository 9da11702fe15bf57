package com.gj.basemodule.network;

import com.lormedex.feizao.common.observer.ApiObserver;

/**
 * Where a moment request ends: {@link #onSuccess} with the result, {@link #onApiError} or
 * {@link #onError} (with the app's error toast) otherwise.
 */
public abstract class BaseObserver<T> extends ApiObserver<T> {
}
