/*
 * An RxJava Observer whose four callbacks do nothing. Subscribing with it runs a source while
 * discarding its items, its completion and its errors alike.
 */
package com.gj.basemodule.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SilentObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
