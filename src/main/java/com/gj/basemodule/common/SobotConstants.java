package com.gj.basemodule.common;

/**
 * The customer-service (Sobot) settings.
 */
public final class SobotConstants {

    private SobotConstants() {
    }

    /** The app's key with the customer-service provider; the key is not part of this tree. */
    public static String appid() {
        return "";
    }
}
