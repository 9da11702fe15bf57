/*
 * Builds and holds the single OkHttpClient that ApiClient uses. init must run before any request,
 * since getClient returns null until then; a later init replaces the client for calls subscribed
 * after it. The first interceptor, made by common, adds the configured extra parameters to every
 * URL's query string and sets the configured headers.
 */
package tv.guojiang.core.network;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds the client that {@link ApiClient} sends through, made from an {@link HttpConfig}: every
 * request gets the configured headers, and the common parameters in its query string.
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private OkHttpClient client;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(HttpConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(config.cookieJar)
                .retryOnConnectionFailure(config.retryOnConnectionFailure)
                .followRedirects(config.followRedirects)
                .connectTimeout(config.connectTimeout, config.timeUnit)
                .readTimeout(config.readTimeout, config.timeUnit)
                .writeTimeout(config.writeTimeout, config.timeUnit)
                .addInterceptor(common(config));
        // Interceptors run in the order added, so each configured one sees the URL and headers
        // already changed by common.
        for (Interceptor interceptor : config.interceptors) {
            builder.addInterceptor(interceptor);
        }
        client = builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static Interceptor common(HttpConfig config) {
        return chain -> {
            Request request = chain.request();
            HttpUrl.Builder url = request.url().newBuilder();
            // addQueryParameter appends, so a name the request already has is sent twice: a
            // request with uid=1 and an extra uid=2 goes out with ?uid=1&uid=2.
            for (Map.Entry<String, String> param : config.extraParams.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            Request.Builder builder = request.newBuilder().url(url.build());
            for (Map.Entry<String, String> header : config.headers.entrySet()) {
                // header replaces any value of that name the request already had, unlike the query
                // parameters above.
                builder.header(header.getKey(), header.getValue());
            }
            return chain.proceed(builder.build());
        };
    }
}
