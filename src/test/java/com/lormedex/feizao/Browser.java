package com.lormedex.feizao;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Does for a page what a WebView's engine would, which Robolectric's WebView does not: fetches the
 * page the WebView last loaded, with the cookies the app gave the WebView; tells the app its title;
 * and runs its script's calls to the app ({@code name.method('argument', ...)} on an interface
 * the app registered), each on a thread of its own as the engine makes them.
 */
final class Browser {

    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\(((?:\\s*'[^']*'\\s*,?)*)\\)");
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'");

    private final WebView webView;
    private String html;

    Browser(WebView webView) {
        this.webView = webView;
    }

    /** Loads the page: fetches it, passes its title on, runs the script in its head. */
    Browser load() throws IOException {
        String url = shadowOf(webView).getLastLoadedUrl();
        Request.Builder request = new Request.Builder().url(url);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            request.header("Cookie", cookies);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            html = response.body().string();
        }
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        if (title.find() && shadowOf(webView).getWebChromeClient() != null) {
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title.group(1));
        }
        Matcher script = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(html);
        while (script.find()) {
            run(script.group(1));
        }
        return this;
    }

    /** Taps the page's element with this id: runs its onclick. */
    void click(String id) {
        Matcher onclick = Pattern.compile("id=\"" + id + "\"[^>]*onclick=\"([^\"]*)\"").matcher(html);
        if (!onclick.find()) {
            throw new AssertionError("no #" + id + " to tap in\n" + html);
        }
        run(onclick.group(1));
    }

    /** Runs script statements; returns what the app answered the last call to it. */
    Object run(String script) {
        Object answer = null;
        Matcher call = CALL.matcher(script);
        while (call.find()) {
            Object target = shadowOf(webView).getJavascriptInterface(call.group(1));
            if (target == null) {
                continue;
            }
            List<String> arguments = new ArrayList<>();
            Matcher argument = ARGUMENT.matcher(call.group(3));
            while (argument.find()) {
                arguments.add(argument.group(1));
            }
            answer = invoke(target, call.group(2), arguments.toArray());
        }
        ShadowLooper.idleMainLooper();
        return answer;
    }

    private static Object invoke(Object target, String name, Object[] arguments) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arguments.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                // The engine reaches the interface whatever the class's access, as here.
                method.setAccessible(true);
                Object[] answer = new Object[1];
                Throwable[] failure = new Throwable[1];
                Thread thread = new Thread(() -> {
                    try {
                        answer[0] = method.invoke(target, arguments);
                    } catch (InvocationTargetException e) {
                        failure[0] = e.getCause();
                    } catch (IllegalAccessException e) {
                        failure[0] = e;
                    }
                }, "JavaBridge");
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                if (failure[0] != null) {
                    throw new AssertionError(name + " failed", failure[0]);
                }
                return answer[0];
            }
        }
        throw new AssertionError("the page calls " + name + ", which the app does not offer to script");
    }
}
