/*
 * Callback for a message with a numeric code, or a plain message to show as a toast.
 */
package com.lormedex.feizao.dynamic.callback;

public interface MessageListener {
    void onMessage(int code, String message);

    void onToast(String message);
}
