package com.lormedex.feizao.common;

/**
 * What the one-click login ({@link AutoLoginDelegate}) tells its page. The delegate's names for
 * three of them lead to the page's.
 */
public interface AutoLoginCallback {

    void onHideLoading();

    void onWeiboLogin();

    void onOtherLogin();

    void onPrivacyClick();

    void onPhoneLogin();

    void onQQLogin();

    void onWechatLogin();

    void onTokenLogin(String token);

    /** The carrier's auth page is shown. */
    default void onAuthPageEvent() {
        onHideLoading();
    }

    default void onLoginToken(String token) {
        onTokenLogin(token);
    }

    /** One-click login can't be used, or the user chose another way. */
    default void onOtherPhoneClick() {
        onOtherLogin();
    }
}
