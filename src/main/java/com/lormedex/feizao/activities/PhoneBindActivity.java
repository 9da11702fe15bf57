package com.lormedex.feizao.activities;

/**
 * Binding a mobile to the account, which the app does on its web page
 * ({@link com.gj.basemodule.common.WebConstants#LOGIN_BIND_URL}); {@link PhoneBindEvent} tells the
 * pages that a mobile is bound.
 */
public final class PhoneBindActivity {

    private PhoneBindActivity() {
    }

    public static class PhoneBindEvent {
    }
}
