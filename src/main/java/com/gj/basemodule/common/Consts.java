package com.gj.basemodule.common;

import okhttp3.HttpUrl;

/**
 * The server addresses. {@link #setServer} sets them from the app's setting at start.
 */
public final class Consts {

    public static String BASE_URL_SERVER;
    public static String BASE_M_URL_SERVER;
    public static String BASE_STAT_DOMAIN;

    private Consts() {
    }

    /** The API and mobile pages are served from the base URL; statistics from its "stat." host. */
    public static void setServer(String baseUrl) {
        BASE_URL_SERVER = baseUrl;
        BASE_M_URL_SERVER = baseUrl;
        BASE_STAT_DOMAIN = "stat." + getCookieDomain();
    }

    /** The host that the session cookies belong to: the API server's. */
    /** The sex as shown: 1 male, else female. */
    public static String getGender(int sex) {
        return com.gj.basemodule.BaseApp.appContext.getString(sex == 1 ? com.gj.basemodule.R.string.male : com.gj.basemodule.R.string.female);
    }

    public static String getCookieDomain() {
        return HttpUrl.get(BASE_URL_SERVER).host();
    }

    /** The sockets carry the session id, so they take TLS (wss) when the API server does. */
    public static String getSocketScheme() {
        return HttpUrl.get(BASE_URL_SERVER).isHttps() ? "wss" : "ws";
    }
}
