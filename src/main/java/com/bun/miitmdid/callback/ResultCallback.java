/*
 * Routes each listener callback's exception, code and message to native code, keeping the handler
 * given at construction.
 */
package com.bun.miitmdid.callback;

import androidx.annotation.Keep;

@Keep
class ResultCallback implements ResultDispatcher.ResultListener {

    @Keep
    final ResultHandler owner;

    @Keep
    ResultCallback(ResultHandler owner) {
        this.owner = owner;
    }

    // Implemented in native code.
    @Override
    @Keep
    public native void a(Exception ex, int code, String message);

}
