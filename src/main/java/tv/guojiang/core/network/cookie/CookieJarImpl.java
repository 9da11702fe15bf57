/*
 * Persists OkHttp cookies in a SharedPreferences file named "cookies". saveFromResponse writes
 * each cookie under a name|domain|path key, so a newer cookie with the same three values replaces
 * the older one, and an already expired cookie removes it. The stored value is the domain, a tab,
 * then the cookie's Set-Cookie text. getAllCookies parses every stored value back and drops
 * expired ones; getCookies and getCookie filter that list by the URL.
 */
package tv.guojiang.core.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A cookie jar kept in preferences, so that cookies, the session's among them, outlive the app.
 * A cookie is stored under its name, domain and path, as its Set-Cookie form.
 */
public class CookieJarImpl implements CookieJar {

    private final SharedPreferences store;

    public CookieJarImpl(Context context) {
        store = context.getSharedPreferences("cookies", Context.MODE_MULTI_PROCESS);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = store.edit();
        for (Cookie cookie : cookies) {
            // E.g. a cookie named sid with domain d and path / is stored under sid|d|/.
            String key = cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
            // A server deletes a cookie by sending it with a past expiry, and this turns that into
            // a removal from the store.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                editor.remove(key);
            } else {
                // The domain is stored ahead of the tab because Cookie.parse needs a URL to read
                // the text against.
                editor.putString(key, cookie.domain() + "\t" + cookie);
            }
        }
        // commit writes before returning, so a following load sees the change.
        editor.commit();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return getCookies(url);
    }

    public synchronized List<Cookie> getAllCookies() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            // The split limit of 2 keeps any later tabs inside the cookie text.
            String[] stored = String.valueOf(entry.getValue()).split("\t", 2);
            // The URL's host is the stored domain, so the parsed cookie gets that domain back.
            // Cookie.parse returns null for text it cannot read, and such an entry is skipped.
            // Expired entries are left out here but stay in the store until they are overwritten
            // or cleared.
            Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("http").host(stored[0]).build(), stored[1]);
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : getAllCookies()) {
            if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /** The cookie of that name sent to the URL, or null. */
    public Cookie getCookie(HttpUrl url, String name) {
        for (Cookie cookie : getCookies(url)) {
            if (cookie.name().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    public synchronized void clear() {
        store.edit().clear().commit();
    }
}
