package com.lormedex.feizao.common.observer;

import com.gj.basemodule.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.exception.NetworkException;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Where a request ends: a result goes to {@link #onSuccess}; an error to {@link #onApiError} or
 * {@link #onNetworkError}, and is shown in a toast when that returns true (the default); an
 * override that handles the error itself returns false.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            if (onApiError((ApiException) e)) {
                String message = e.getMessage();
                ResourceUtils.showToast(message == null || message.isEmpty() ? ResourceUtils.getString(R.string.server_error) : message);
            }
        } else if (e instanceof NetworkException) {
            if (onNetworkError((NetworkException) e)) {
                ResourceUtils.showToast(R.string.net_err_not_force);
            }
        } else {
            ResourceUtils.showToast(R.string.server_error);
        }
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T t) {
    }

    /** Returns false when the error is handled here and needs no toast. */
    protected boolean onApiError(ApiException e) {
        return true;
    }

    /** Returns false when the error is handled here and needs no toast. */
    protected boolean onNetworkError(NetworkException e) {
        return true;
    }
}
