/*
 * Settings for NetworkManager.init, made with a Builder. The Builder starts from defaults: no
 * cookies, no retry on connection failure, redirects followed, and 10 second connect, read and
 * write timeouts. Each setter replaces one value and returns the builder for chaining. build
 * copies the builder's values into final fields that NetworkManager reads from within the package.
 */
package tv.guojiang.core.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;

/**
 * How requests are made: the server, cookies, headers and parameters sent with every request,
 * interceptors and timeouts.
 */
public class HttpConfig {

    final String baseUrl;
    final CookieJar cookieJar;
    final boolean retryOnConnectionFailure;
    final Map<String, String> headers;
    final Map<String, String> extraParams;
    final List<Interceptor> interceptors;
    final boolean followRedirects;
    final long connectTimeout;
    final long readTimeout;
    final long writeTimeout;
    final TimeUnit timeUnit;

    private HttpConfig(Builder builder) {
        baseUrl = builder.baseUrl;
        cookieJar = builder.cookieJar;
        retryOnConnectionFailure = builder.retryOnConnectionFailure;
        // The maps and the list are the builder's own objects, not copies, so changing them
        // through the builder after build also changes this config.
        headers = builder.headers;
        extraParams = builder.extraParams;
        interceptors = builder.interceptors;
        followRedirects = builder.followRedirects;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        timeUnit = builder.timeUnit;
    }

    public static class Builder {
        private String baseUrl;
        private CookieJar cookieJar = CookieJar.NO_COOKIES;
        private boolean retryOnConnectionFailure;
        /**
         * addHeader with a name already set replaces its value, since the map is keyed by name.
         */
        private final Map<String, String> headers = new HashMap<>();
        /**
         * extraParams replaces the whole map with the one given rather than merging, and keeps
         * that map by reference.
         */
        private Map<String, String> extraParams = new HashMap<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean followRedirects = true;
        /**
         * The three timeouts are counted in timeUnit, seconds unless it is set, so the default is
         * 10 s each.
         */
        private long connectTimeout = 10;
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private TimeUnit timeUnit = TimeUnit.SECONDS;

        public Builder(Context context) {
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            this.retryOnConnectionFailure = retry;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder extraParams(Map<String, String> params) {
            this.extraParams = params;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder followRedirects(boolean follow) {
            this.followRedirects = follow;
            return this;
        }

        /**
         * The int is widened to the long field and read in timeUnit, so connectTimeout(500) with
         * TimeUnit.MILLISECONDS means half a second.
         */
        public Builder connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder writeTimeout(int timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        /**
         * One unit applies to all three timeouts, so changing it also changes the meaning of
         * values already set: with MILLISECONDS the defaults become 10 ms.
         */
        public Builder timeUnit(TimeUnit unit) {
            this.timeUnit = unit;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
