package com.lormedex.feizao.standin;

import com.gj.basemodule.common.WebConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The app's web pages, as plain HTML. Their script reaches the app as
 * {@code android.<method>('argument', ...)}: on load in the {@code <script>} element, on a tap in a
 * button's {@code onclick}. Each user's coins are kept here; a payment would add to them.
 */
final class Pages {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final StandInServer server;
    private final Map<String, Integer> coins = new HashMap<>();

    Pages(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register(WebConstants.LIVE_PRIVATE, this::privacy);
        server.register(WebConstants.REGISTER_PROTOCOL, this::agreement);
        server.register("/h5/share", this::share);
        server.register("/h5/recharge", this::recharge);
        server.register(WebConstants.RECHARGE_WEB_URL_HALF, this::recharge);
    }

    synchronized void clear() {
        coins.clear();
    }

    synchronized int coins(String uid) {
        return coins.getOrDefault(uid, 0);
    }

    synchronized void addCoins(String uid, int amount) {
        coins.merge(uid, amount, Integer::sum);
    }

    /** Takes coins from the user's balance; false, taking none, when it is short. */
    synchronized boolean spend(String uid, int amount) {
        int balance = coins.getOrDefault(uid, 0);
        if (balance < amount) {
            return false;
        }
        coins.put(uid, balance - amount);
        return true;
    }

    private MockResponse privacy(Call call) {
        return call.answer(page("隐私政策", "",
                "<p>我们只在提供服务所需的范围内收集和使用你的信息。</p>"
                        + "<button id=\"back\" onclick=\"android.goBack()\">我知道了</button>"));
    }

    private MockResponse agreement(Call call) {
        return call.answer(page("用户协议", "",
                "<p>使用本服务即表示你同意遵守本协议及社区规范。</p>"
                        + "<button id=\"back\" onclick=\"android.goBack()\">我知道了</button>"));
    }

    /** An invitation; the link shared names the user inviting, or none for a visitor. */
    private MockResponse share(Call call) {
        // The page's own address, as the app asked for it.
        HttpUrl url = call.request.getRequestUrl().newBuilder()
                .host(HttpUrl.get("http://" + call.request.getHeader("Host")).host()).build();
        String uid = call.uid();
        JsonObject data = new JsonObject();
        data.addProperty("title", "邀请好友");
        data.addProperty("content", "一起来看直播吧");
        data.addProperty("url", url.resolve("/h5/invite" + (uid == null ? "" : "?from=" + uid)).toString());
        data.addProperty("imageUrl", url.resolve("/h5/invite.png").toString());
        return call.answer(page("邀请好友",
                "android.setShareData('" + GSON.toJson(data) + "');\n"
                        + "function onShareSuccess() { document.getElementById('tip').innerText = '谢谢分享'; }",
                "<p id=\"tip\"></p><button id=\"share\" onclick=\"android.onShare()\">分享</button>"));
    }

    /** The user's balance, handed to the app as the page loads; a visitor is asked to log in. */
    private synchronized MockResponse recharge(Call call) {
        String uid = call.uid();
        if (uid == null) {
            return call.answer(page("充值", "android.needLogin();", "<p>请先登录</p>"));
        }
        int balance = coins.getOrDefault(uid, 0);
        return call.answer(page("充值", "android.refreshCoin('" + balance + "');", "<p>余额：" + balance + "</p>"));
    }

    private static MockResponse page(String title, String script, String body) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<script>\n" + script + "\n</script></head>\n<body>" + body + "</body></html>\n";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }
}
