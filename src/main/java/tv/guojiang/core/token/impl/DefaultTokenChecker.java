package tv.guojiang.core.token.impl;

import com.gj.basemodule.login.LoginState;

import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.token.TokenChecker;

/**
 * Errno -100 says the session has expired: the user is logged out.
 */
public class DefaultTokenChecker implements TokenChecker {

    private static final int SESSION_EXPIRED = -100;

    @Override
    public void check(ApiException error) {
        if (error.getCode() == SESSION_EXPIRED) {
            LoginState.getInstance().setLoggedIn(false);
        }
    }
}
