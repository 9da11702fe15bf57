package com.lormedex.feizao.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the server's encoded values (Base64 of UTF-8 text), such as a guest's push address.
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
