package cn.jiguang.verifysdk.api;

/** Stand-in for JVerification, which can't be had here: the pre-login result (7000 = ready). */
public interface PreLoginListener {
    void onResult(int code, String content);
}
