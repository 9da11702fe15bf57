package com.gj.basemodule.common;

/**
 * The app's web pages, as paths on the mobile server.
 */
public final class WebConstants {

    /** 隐私政策 */
    public static final String REGISTER_PRIVATE = "/h5/privacy";
    /** 充值 */
    public static final String RECHARGE_WEB_URL = "/h5/recharge";

    private WebConstants() {
    }

    /** The address of a page on the mobile server. */
    public static String getFullWebMDomain(String path) {
        return Consts.BASE_M_URL_SERVER + path;
    }
}
