/*
 * Sets up the app's single HTTP client and owns the cookie helper tied to it. init has to run
 * first. It builds the common request parameters, creates the cookie jar shared by the client and
 * CookieHelper, registers the stat interceptor, and hands the config to NetworkManager. The cookie
 * methods then delegate to that helper.
 */
package com.gj.basemodule.network;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.AppUtils;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import tv.guojiang.core.network.HttpConfig;
import tv.guojiang.core.network.NetworkManager;
import tv.guojiang.core.network.cookie.CookieJarImpl;
import tv.guojiang.core.token.TokenManager;
import tv.guojiang.core.token.impl.DefaultTokenChecker;

public class HttpManager {
    /**
     * This stays null until init runs. Every cookie method dereferences it, so calling one before
     * init throws NullPointerException.
     */
    private CookieHelper cookieManager;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance call. The JVM's class initialisation makes
     * that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final HttpManager instance = new HttpManager();
    }

    public void init(Context context, String baseUrl, boolean enableLog) {
        //配置日志
        configureLogger(enableLog);

        //公共请求参数
        Map<String, String> extraParameter = new HashMap<>();
        // These values are passed to HttpConfig as extra parameters. Version, channel and device
        // fields are read only once here, so a later change in any of them needs another init.
        extraParameter.put("version", AppUtils.getVersionName());
        extraParameter.put("platform", "android");
        extraParameter.put("packageId", Constants.PACKAGE_ID);
        extraParameter.put("channel", ChannelUtils.getChannel(context));
        try {
            // Every Java platform must support UTF-8, so the catch is not reached in practice. If
            // it were, deviceName would be missing from the map.
            extraParameter.put("deviceName", URLEncoder.encode(DeviceUtils.getDeviceName(), "UTF-8"));
        } catch (UnsupportedEncodingException ignore) {
        }
        extraParameter.put("androidVersion", DeviceUtils.getAndroidVersion());

        //请求客户端创建
        CookieJarImpl cookieJar = new CookieJarImpl(context.getApplicationContext());
        // The same jar instance goes to the client and then to CookieHelper, so cookies stored
        // from responses are the ones the helper reads. Connect and read allow 30 seconds and
        // write allows 60.
        HttpConfig httpClient = new HttpConfig.Builder(context)
                .baseUrl(baseUrl)
                .cookieJar(cookieJar)
                .retryOnConnectionFailure(true)
                .addHeader("User-Agent", SystemUtils.getUserAgent())
                .extraParams(extraParameter)
                .addInterceptor(new HttpStatInterceptor())//访问统计
                .followRedirects(true)
                .connectTimeout(30)
                .readTimeout(30)
                .writeTimeout(60)
                .timeUnit(TimeUnit.SECONDS)
                .build();

        //CookieHelper实例
        cookieManager = new CookieHelper(cookieJar);

        //设置请求客户端
        NetworkManager.getInstance().init(httpClient);

        TokenManager.getInstance().setTokenChecker(new DefaultTokenChecker());
    }

    private void configureLogger(boolean enableLog) {
        // With logging off, no Logcat adapter is added. With it on, each line is tagged "Seven"
        // and shows the thread and one stack frame.
        if (!enableLog) return;

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .logStrategy(new LogcatLogStrategy())
                .methodCount(1)
                .showThreadInfo(true)
                .tag("Seven")
                .build();

        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    /**
     * Cookie names to pass to getCookie. They are looked up under Consts.getCookieDomain() like
     * any other cookie.
     */
    public interface CookieNames {
        String sessionCookieName = "PHPSESSID";
        String uidCookieName = "uid";
    }

    public String getCookie(String name){
        return cookieManager.getCookieValue(name);
    }

    public List<Cookie> getCookiesForHost(String host) {
        return cookieManager.getCookiesForHost(host);
    }

    public void saveCookies(List<Cookie> cookies, String domain) {
        cookieManager.saveCookies(cookies, domain);
    }

    public void clearCookies() {
        cookieManager.clearCookies();
    }

    /**
     * 获取所有cookie
     */
    public List<Cookie> getAllCookies() {
        return cookieManager.getAllCookies();
    }

    /**
     * 获取指定地址对应的cookie
     */
    public List<Cookie> getCookiesForUrl(String url) {
        return cookieManager.getCookiesForUrl(url);
    }
}
