package com.gj.basemodule.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An observer that hears only the result; errors are dropped (the request layer reports them). */
public class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    public void onResult(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
