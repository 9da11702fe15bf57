package tv.guojiang.core.token;

import tv.guojiang.core.network.exception.ApiException;

/**
 * Looks at each error the server answers with, for the one that says the session has expired.
 */
public interface TokenChecker {

    void check(ApiException error);
}
