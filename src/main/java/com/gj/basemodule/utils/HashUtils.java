/*
 * Computes the MD5 digest of a byte array and writes it as 32 hex characters, two for each of the
 * 16 digest bytes.
 */
package com.gj.basemodule.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    private HashUtils() {
    }

    /** The MD5 of the bytes, in lower-case hex. */
    public static String hash(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // %02x prints a negative byte as its unsigned value, zero-padded, so -1 gives "ff"
                // and 10 gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
