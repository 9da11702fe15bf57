package com.gj.basemodule.network;

import io.reactivex.ag;

/**
 * Ignores every callback, errors included, for calls whose outcome does not matter.
 */
public class SilentObserver<T> implements ag<T> {
    @Override
    public void a(io.reactivex.a.c_2 d) {

    }

    @Override
    public void a(T value) {

    }

    @Override
    public void a(Throwable e) {

    }

    @Override
    public void L_() {

    }
}
