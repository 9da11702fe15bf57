/*
 * Subscriber for requests nobody reads: results and completion are ignored. Each error is logged,
 * and it is shown as a toast only if the constructor asked for that.
 */
package com.lormedex.feizao.common.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Ends a request whose answer nobody reads; an error is logged, and shown when asked.
 */
public class EmptyObserver<T> implements Observer<T> {

    private final boolean showToast;

    public EmptyObserver(boolean showToast) {
        this.showToast = showToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.w("EmptyObserver", String.valueOf(e));
        // An error with no message is logged but never shown, even when showToast is set.
        if (showToast && e.getMessage() != null) {
            ResourceUtils.showToast(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
