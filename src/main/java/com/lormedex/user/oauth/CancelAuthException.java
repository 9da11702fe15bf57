package com.lormedex.user.oauth;

/**
 * The user cancelled the third-party authorisation.
 */
public class CancelAuthException extends RuntimeException {

    public CancelAuthException(String platform) {
        super(platform + " authorisation cancelled");
    }
}
