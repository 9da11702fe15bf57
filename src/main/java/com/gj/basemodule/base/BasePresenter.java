package com.gj.basemodule.base;

/**
 * The presenter side of a screen's contract, driving a view of type {@code V}.
 */
public interface BasePresenter<V> {

    /** Lets go of what the presenter holds when its screen ends. */
    default void release() {
    }
}
