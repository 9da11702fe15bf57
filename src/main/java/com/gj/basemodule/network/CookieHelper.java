/*
 * Looks up cookies in a shared CookieJarImpl by name, URL or host, and replaces the jar's whole
 * contents on save. HttpManager builds one during init and routes every cookie call through it.
 */
package com.gj.basemodule.network;

import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.Consts;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import tv.guojiang.core.network.cookie.CookieJarImpl;

/**
 * Reads and writes the jar by host or URL, treating a bare host as https.
 */
class CookieHelper {

    private CookieJarImpl cookieJar;

    CookieHelper(CookieJarImpl cookieJar) {
        this.cookieJar = cookieJar;
    }

    /**
     * Looks only under Consts.getCookieDomain(). A missing cookie is logged and returns null.
     */
    public String getCookieValue(String name) {
        Cookie cookie = getCookie(Consts.getCookieDomain(), name);
        if (cookie == null) {
            Logger.i("\"liveapp.example\" hasn't cookie : " + name);
            return null;
        }
        return cookie.value();
    }

    private Cookie getCookie(String host, String name) {
        HttpUrl url = buildHttpUrl(host);
        return cookieJar.getCookie(url, name);
    }

    public List<Cookie> getAllCookies() {
        return cookieJar.getAllCookies();
    }

    public List<Cookie> getCookiesForUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        HttpUrl httpUrl = parsed != null ? parsed : buildHttpUrl(url);
        return cookieJar.getCookies(httpUrl);
    }

    private HttpUrl buildHttpUrl(String host) {
        return new HttpUrl.Builder()
                .host(host)
                .scheme("https")
                .build();
    }

    public List<Cookie> getCookiesForHost(String host) {
        HttpUrl url = buildHttpUrl(host);
        // For "m.a.example.com" the lookup uses "example.com". topPrivateDomain is null for an IP
        // address, and then the plain host is used instead.
        String topDomain = url.topPrivateDomain();
        return getCookiesForUrl(topDomain != null ? topDomain : url.host());
    }

    public void saveCookies(List<Cookie> cookies, String domain) {
        if (cookies == null) return;
        List<Cookie> rebuildCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            Cookie rebuildCookie = new Cookie.Builder()
                    .domain(domain).path(cookie.path()).expiresAt(cookie.expiresAt()).name(cookie.name()).value(cookie.value())
                    .build();
            rebuildCookies.add(rebuildCookie);
        }
        // Clearing first makes each save a full replacement, so cookies missing from the list are
        // lost. Each kept cookie is rebuilt under the given domain, with only its path, expiry,
        // name and value copied.
        cookieJar.clear();
        cookieJar.saveFromResponse(null, rebuildCookies);
    }

    public void clearCookies() {
        cookieJar.clear();
    }

}
