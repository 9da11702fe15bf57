/*
 * Holds the one TokenChecker that BaseResponseConverter hands every server error to.
 * setTokenChecker replaces any earlier checker; with none set, check does nothing.
 */
package tv.guojiang.core.token;

import tv.guojiang.core.network.exception.ApiException;

public class TokenManager {

    private static final TokenManager INSTANCE = new TokenManager();

    private TokenChecker tokenChecker;

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public void setTokenChecker(TokenChecker tokenChecker) {
        this.tokenChecker = tokenChecker;
    }

    public void check(ApiException error) {
        if (tokenChecker != null) {
            tokenChecker.check(error);
        }
    }
}
