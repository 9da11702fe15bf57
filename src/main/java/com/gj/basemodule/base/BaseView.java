package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * The view side of a screen's contract: it is handed its presenter, and its lifecycle bounds the
 * presenter's requests.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);

    LifecycleOwner getLifecycleOwner();
}
