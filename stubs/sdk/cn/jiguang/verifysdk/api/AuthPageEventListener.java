package cn.jiguang.verifysdk.api;

/** Stand-in for JVerification, which can't be had here: events of the auth page (2 = shown). */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String msg);
}
