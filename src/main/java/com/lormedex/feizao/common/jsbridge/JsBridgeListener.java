/*
 * Every callback has an empty body, so a room subclasses this and overrides only the requests it
 * handles. Any request it leaves alone is quietly ignored.
 */
package com.lormedex.feizao.common.jsbridge;

import androidx.annotation.NonNull;

/** What a page in the room asks of it. */
public abstract class JsBridgeListener {

    public void dismissDialog() {
    }

    public void onCoinChanged(int delta) {
    }

    public void onBackpackRefresh(int state) {
    }

    public void refreshCoin(@NonNull String balance) {
    }

    public void onRechargeResult(boolean isSuc, String url, String from) {
    }

    public void onStateChanged(int action) {
    }
}
