package com.lormedex.feizao.common;

/**
 * Mainland mobile numbers: 11 digits starting with 1 and a second digit of 3 to 9.
 */
public final class MobileValidator {

    private MobileValidator() {
    }

    public static boolean isMobile(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
