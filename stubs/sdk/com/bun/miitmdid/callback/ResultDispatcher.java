package com.bun.miitmdid.callback;

/**
 * Stand-in for the MSA device-id SDK's result dispatch (the SDK can't be had here): only the
 * listener type its native callback implements.
 */
public class ResultDispatcher {

    public interface ResultListener {
        void a(Exception ex, int code, String message);
    }
}
