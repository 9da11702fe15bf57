/*
 * Robolectric tests of UrlActivity, the screen that shows a web page, run against the shared
 * server object. setUp must run first: it resets the server, launches the app and makes one
 * request so that HttpManager holds a PHPSESSID cookie. Each test then starts a page from the
 * launched activity, builds it from that intent, and loads it with Browser. The checks read back
 * what the page made the app do, and what the app told the page.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.dynamic.repository.DynamicRepository;
import com.lormedex.feizao.standin.StandInServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * The server singleton is reset before every test, so logins, coins and recorded requests
     * never carry over from another test.
     */
    private StandInServer server;
    /**
     * Every page is started from this activity, and its intent is read back through the activity's
     * shadow.
     */
    private Activity opener;
    /**
     * The test logs this session in with server.logIn and expects both the WebView and the page
     * request to carry it.
     */
    private String session;

    @Before
    public void setUp() {
        server = StandInServer.get();
        // The reset comes before the launch, so the app's first request meets a fresh server.
        server.reset();
        opener = AppDriver.launch();
        // The app's first request to the server gets it a session.
        AppDriver.await(DynamicRepository.getInstance().getDynamicList(0, 1)).assertComplete();
        // This is read only after the awaited request has completed, which is when the cookie
        // exists.
        session = HttpManager.getInstance().getCookie("PHPSESSID");
    }

    @Test
    public void privacyPageShowsWithItsTitleAndTheSession() throws Exception {
        // As the login screen opens its privacy link.
        String url = WebConstants.getFullWebMDomain(WebConstants.REGISTER_PRIVATE);
        UrlActivity page = open(url);
        // The loaded URL equals the full URL that was passed in, so the activity hands it to the
        // WebView unchanged.
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        // The cookie is already in CookieManager before Browser loads anything, so opening the
        // page copies the app's session into the WebView.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("PHPSESSID=" + session));

        new Browser(webView(page)).load();
        AppDriver.findText(page, "隐私政策");
        // The server sees the page request only after load(), which is why this check follows it.
        assertTrue(server.last(WebConstants.REGISTER_PRIVATE).getHeader("Cookie").contains("PHPSESSID=" + session));
    }

    @Test
    public void pageClosesTheScreenWithOrWithoutSuccess() throws Exception {
        UrlActivity privacy = open(WebConstants.getFullWebMDomain(WebConstants.REGISTER_PRIVATE));
        // Back is only checked to finish the screen; no result code is asserted on this path.
        new Browser(webView(privacy)).load().click("back");
        assertTrue(privacy.isFinishing());

        // The page is started for a result so that the result code can be read from the bind
        // activity's shadow.
        UrlActivity.startForResult(opener, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PRIVATE),
                false, 4098, null, true);
        UrlActivity bind = Robolectric.buildActivity(UrlActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
        // The test calls the page's android bridge directly, without clicking anything.
        new Browser(webView(bind)).run("android.successClose()");
        assertTrue(bind.isFinishing());
        // successClose both finishes the screen and sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }

    @Test
    public void pageSharesToWechatAndMomentsOnceWechatIsThere() throws Exception {
        // The share link below ends in from=7 because user 7 is logged in here.
        server.logIn(session, "7");
        UrlActivity page = open(WebConstants.getFullWebMDomain("/h5/share"));
        Browser browser = new Browser(webView(page)).load();
        // The baseline means only the shares made in this test are counted.
        int shared = ShareAction.shared().size();

        share(page, browser, R.id.tv_share_wechat);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Without the WeChat package, the only effect is the toast; nothing is added to the shared
        // list.
        assertEquals(shared, ShareAction.shared().size());

        installWechat();
        share(page, browser, R.id.tv_share_wechat);
        share(page, browser, R.id.tv_share_wechat_circle);
        // For example, with a baseline of 3 and 5 entries afterwards, this holds the last 2:
        // WeChat first, then Moments.
        List<ShareAction> sent = ShareAction.shared().subList(shared, ShareAction.shared().size());
        assertEquals(2, sent.size());
        assertEquals(SHARE_MEDIA.WEIXIN, sent.get(0).getPlatform());
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, sent.get(1).getPlatform());
        UMWeb link = (UMWeb) sent.get(1).getMedia();
        assertEquals("邀请好友", link.getTitle());
        assertEquals(WebConstants.getFullWebMDomain("/h5/invite?from=7"), link.getUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The app tells the page.
        assertEquals("javascript:onShareSuccess()", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void withoutShareDataOfItsOwnThePageSharesWhatItsOpenerPassed() throws Exception {
        installWechat();
        // The poster has a title and an image but no link.
        ShareEntity poster = new ShareEntity();
        poster.title = "海报";
        poster.imageUrl = "http://img.example/poster.png";
        UrlActivity.start(opener, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PRIVATE), false, -1, poster);
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
        Browser browser = new Browser(webView(page)).load();

        // Share data that is not JSON is dropped.
        browser.run("android.setShareData('{title: 1')");
        // The malformed data was dropped, so the share sheet falls back to the poster from the
        // intent.
        browser.run("android.onShare()");
        ((SocialShareDialog) page.getSupportFragmentManager().findFragmentByTag("SocialShareDialog"))
                .requireView().findViewById(R.id.tv_share_wechat).performClick();
        // Work the share click posted to the main looper runs before the last share is read.
        ShadowLooper.idleMainLooper();
        // A picture without a link goes as the picture alone.
        Object media = last(ShareAction.shared()).getMedia();
        // The cast would throw if the media were a UMWeb link.
        assertEquals("http://img.example/poster.png", ((UMImage) media).getUrl());
    }

    @Test
    public void rechargePageHandsTheBalanceToTheAppOrAsksAVisitorToLogIn() throws Exception {
        server.logIn(session, "7");
        server.addCoins("7", 120);
        UrlActivity page = open(WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL));
        new Browser(webView(page)).load();
        // Loading the page alone sets the app's coin balance, as a string.
        assertEquals("120", UserInfoConfig.getInstance().coin);

        // A visitor's page asks for a login instead.
        server.logIn(session, "");
        // The session is now a visitor's, so the same page loaded again takes the login path.
        UrlActivity visitorPage = open(WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL));
        new Browser(webView(visitorPage)).load();
        // The login screen is started only after the main looper runs its posted work.
        ShadowLooper.idleMainLooper();
        // The login intent is read from the page's shadow, not from the opener's.
        assertEquals(LoginActivity.class.getName(), shadowOf(visitorPage).getNextStartedActivity().getComponent().getClassName());
    }

    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is installed on the opener's package manager, which the pages see too.
        shadowOf(opener.getPackageManager()).installPackage(wechat);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private UrlActivity open(String url) {
        UrlActivity.start(opener, url);
        // If start launched nothing, this is null and building the activity fails.
        Intent next = shadowOf(opener).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the WebView exists when
        // this returns.
        return Robolectric.buildActivity(UrlActivity.class, next).setup().get();
    }

    private static WebView webView(Activity page) {
        return page.findViewById(R.id.webView);
    }

    /** Taps the page's share button, then a platform in the share sheet. */
    private static void share(UrlActivity page, Browser browser, int platform) {
        // Clicking the page's share element opens the SocialShareDialog.
        browser.click("share");
        SocialShareDialog sheet = (SocialShareDialog) page.getSupportFragmentManager().findFragmentByTag("SocialShareDialog");
        sheet.requireView().findViewById(platform).performClick();
        ShadowLooper.idleMainLooper();
        // Choosing a platform dismisses the sheet, and unlike back it leaves the page open.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
        assertFalse(page.isFinishing());
    }
}
