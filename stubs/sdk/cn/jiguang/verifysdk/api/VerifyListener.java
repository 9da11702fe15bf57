package cn.jiguang.verifysdk.api;

/** Stand-in for JVerification, which can't be had here: the login result (6000 = token in content). */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
