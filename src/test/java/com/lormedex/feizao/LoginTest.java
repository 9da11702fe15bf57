/*
 * Walks the app's login flows under Robolectric, from the launcher through LoginActivity, with
 * StandInServer as the backend. It also holds static helpers (openLoginPage, accept, click, type,
 * idle, until, started and more) that other test classes import. Robolectric only records the
 * intent of each activity a page starts, so every test builds the next page from that intent.
 * Results travel back down the chain by hand through receiveResult. Outcomes are read from the
 * server's recorded requests through last(path) and from the singletons LoginState, AppConfig,
 * UserInfoConfig and HttpManager's cookies. Only the server is reset before each test.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.Login2Activity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.LoginByVerifyCodeActivity;
import com.lormedex.feizao.activities.Register1Activity;
import com.lormedex.feizao.activities.Register2Activity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.standin.StandInServer;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The shared StandInServer, reset in setUp so that each test starts with no users and no
     * recorded requests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
    }

    @Test
    public void firstStartRunsNothingUntilPrivacyAndPermissionsAreAccepted() {
        LoginActivity login = openLoginPage();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // While the privacy dialog is still showing, a login tap must leave that dialog in place.
        click(login, R.id.login_ll_by_weixin);
        assertTrue(privacy.isShowing());

        click(privacy, R.id.btn_dialog_positive);
        Dialog permission = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.permission_request), text(permission, R.id.tv_dialog_title));
        // Before the permission dialog is answered, no device report and no login request may have
        // reached the server.
        assertNull(server.last("/app/reportDeviceId"));
        assertNull(server.last("/user/WxLogin"));

        // The permission is granted before the positive button is tapped, so the app finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(permission, R.id.btn_dialog_positive);
        // Both reports are sent only once the permission step has finished, so the check waits
        // until the server holds both.
        until(() -> server.last("/app/reportDeviceId") != null && server.last("/app/reportJPushRegisterationId") != null);
    }

    @Test
    public void checkboxAgreementHintsUntilChecked() {
        // With agreementType set to 1, the page shows a hint instead of logging in until tv_agree
        // is tapped.
        server.setConfig("agreementType", 1);
        LoginActivity login = openLoginPage();
        accept();
        click(login, R.id.login_ll_by_qq);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_check_hint).getVisibility());
        // Idles first, so that a QQ login request, had one been posted, would already be recorded
        // before the null check.
        idle();
        assertNull(server.last("/user/QQLogin"));

        click(login, R.id.tv_agree);
        click(login, R.id.login_ll_by_qq);
        assertEquals(View.GONE, login.findViewById(R.id.tv_check_hint).getVisibility());
        until(() -> started(login, CalMainActivity.class));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenLogsIn() {
        String uid = server.addUser("13800000001", "abc12345", "小明", 1);
        LoginActivity login = openLoginPage();
        accept();
        // No carrier number for a one-click login: a new user is taken to registration, which links to login.
        click(login, R.id.login_ll_by_phone);
        // getNextStartedActivity removes the recorded intent, so a later started check on this
        // page sees only intents started after it.
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        Register1Activity register = Robolectric.buildActivity(Register1Activity.class, toRegister).setup().get();
        click(register, R.id.login_btn_register);
        Intent toLogin2 = shadowOf(register).getNextStartedActivity();
        Login2Activity page = Robolectric.buildActivity(Login2Activity.class, toLogin2).setup().get();

        type(page, R.id.login2_et_mobile, "13800000001");
        type(page, R.id.login2_et_password, "wrong123");
        click(page, R.id.login2_btn_login);
        until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginState.getInstance().isLogin);

        type(page, R.id.login2_et_password, "abc12345");
        click(page, R.id.login2_btn_login);
        until(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertLoggedInAs(uid, "小明");

        // Results are passed back by hand, one page at a time: Login2Activity's RESULT_OK finishes
        // Register1Activity, and Register1Activity's result then makes LoginActivity open the main
        // screen.
        shadowOf(register).receiveResult(toLogin2, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
        assertTrue(started(login, CalMainActivity.class));
        assertEquals(5, AppConfig.getInstance().lastLoginUserPlatform);
    }

    @Test
    public void smsLoginRefusesAWrongCodeThenLogsIn() {
        String uid = server.addUser("13800000002", "abc12345", "小红", 2);
        server.setConfig("smsLogin", true);
        // A returning user whose last login was on the phone page.
        AppConfig.getInstance().updateLastLoginUserPlatform(70);
        AppConfig.getInstance().updateLastLoginUserNickname("小红");
        LoginActivity login = openLoginPage();
        accept();
        click(login, R.id.btn_resume_last_login);
        Intent toSms = shadowOf(login).getNextStartedActivity();
        LoginByVerifyCodeActivity page = Robolectric.buildActivity(LoginByVerifyCodeActivity.class, toSms).setup().get();

        type(page, R.id.login_code_et_mobile, "13800000002");
        click(page, R.id.login_code_btn_get_code);
        until(() -> server.smsCode("13800000002") != null);
        String code = server.smsCode("13800000002");
        // Picks a code that surely differs from the real one: if the server sent "0000", it types
        // "1111", otherwise it types "0000".
        type(page, R.id.login_code_et_code, code.equals("0000") ? "1111" : "0000");
        click(page, R.id.login_code_btn_login);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(page, R.id.login_code_et_code, code);
        click(page, R.id.login_code_btn_login);
        until(page::isFinishing);
        assertLoggedInAs(uid, "小红");
        shadowOf(login).receiveResult(toSms, shadowOf(page).getResultCode(), null);
        assertTrue(started(login, CalMainActivity.class));
    }

    @Test
    public void touristModeGoesToTheMainScreenAsAVisitor() {
        LoginActivity login = openLoginPage();
        accept();
        click(login, R.id.tv_tourist_mode);
        until(() -> started(login, CalMainActivity.class));
        assertFalse(LoginState.getInstance().isLogin);
        assertNotNull(UserInfoConfig.getInstance().id);
        assertNotNull(server.last("/app/visitor"));
    }

    @Test
    public void registrationChecksTheCodeThenLogsTheNewUserIn() {
        LoginActivity login = openLoginPage();
        accept();
        click(login, R.id.login_ll_by_phone);
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class, toRegister).setup().get();

        type(step1, R.id.register1_et_mobile_phone, "13900000003");
        click(step1, R.id.register1_btn_get_vcode);
        // Once a code is sent, the button shows a countdown matching "请稍等\d+秒" and is disabled,
        // which stops a second request.
        until(() -> text(step1, R.id.register1_btn_get_vcode).matches("请稍等\\d+秒"));
        assertFalse(step1.findViewById(R.id.register1_btn_get_vcode).isEnabled());
        String code = server.smsCode("13900000003");
        // The same trick as the SMS login: a code that cannot equal the one the server issued.
        type(step1, R.id.register1_et_verify_code, code.equals("0000") ? "1111" : "0000");
        click(step1, R.id.register1_btn_next_step);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(step1, R.id.register1_et_verify_code, code);
        click(step1, R.id.register1_btn_next_step);
        until(() -> shadowOf(step1).peekNextStartedActivity() != null);

        Intent toStep2 = shadowOf(step1).getNextStartedActivity();
        Register2Activity step2 = Robolectric.buildActivity(Register2Activity.class, toStep2).setup().get();
        // The nickname is typed with a space, and the assertions below expect "新人" without it,
        // both on the server and in UserInfoConfig.
        type(step2, R.id.register2_et_nickname, "新 人");
        type(step2, R.id.register2_et_password, "pass1234");
        click(step2, R.id.register2_ll_female);
        click(step2, R.id.register2_btn_submit);
        until(step2::isFinishing);
        assertEquals("新人", server.nicknameOf("13900000003"));
        assertTrue(LoginState.getInstance().isLogin);
        assertEquals("新人", UserInfoConfig.getInstance().nickname);

        shadowOf(step1).receiveResult(toStep2, shadowOf(step2).getResultCode(), null);
        shadowOf(login).receiveResult(toRegister, shadowOf(step1).getResultCode(), null);
        assertTrue(started(login, CalMainActivity.class));
    }

    @Test
    public void wechatLoginAfterACancelledAuthorisation() {
        LoginActivity login = openLoginPage();
        accept();
        // cancelAuthorization is a static flag, so the finally block clears it even if an
        // assertion fails; otherwise it would leak into later tests.
        UMShareAPI.cancelAuthorization = true;
        try {
            click(login, R.id.login_ll_by_weixin);
            // Waits for the latest dialog to close, which marks the end of the cancelled
            // authorisation.
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(server.last("/user/WxLogin"));
            assertNull(shadowOf(login).peekNextStartedActivity());
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, login.findViewById(R.id.login_ll_by_weixin).getVisibility());
        } finally {
            UMShareAPI.cancelAuthorization = false;
        }
        click(login, R.id.login_ll_by_weixin);
        until(() -> started(login, CalMainActivity.class));
        assertTrue(server.last("/user/WxLogin").getBody().readUtf8().contains("openid=weixin"));
        // The expected lastLoginUserPlatform values differ per route across these tests: 2 for
        // this one, 3 for the weibo route, 4, 5, 6 and 7 for the others.
        assertEquals(2, AppConfig.getInstance().lastLoginUserPlatform);
        assertTrue(LoginState.getInstance().isLogin);
    }

    @Test
    public void wechatLoginWithoutWechatSaysSoAndSendsNothing() {
        LoginActivity login = openLoginPage();
        accept();
        // Removes the com.tencent.mm package that openLoginPage installed, so the app finds it
        // missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mm");
        click(login, R.id.login_ll_by_weixin);
        idle();
        assertEquals(login.getString(R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/user/WxLogin"));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void agreementAndPrivacyLinksShowTheirPages() throws Exception {
        LoginActivity login = openLoginPage();
        accept();
        assertEquals("用户协议", openedPageTitle(login, R.id.login_agree_protocal));
        assertEquals("隐私政策", openedPageTitle(login, R.id.tv_agree_private));
    }

    /** Taps a link of the login page; the title that the page it opens shows. */
    private static String openedPageTitle(LoginActivity login, int link) throws Exception {
        click(login, link);
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The title view is read only after Browser has loaded the web view.
        new Browser(page.findViewById(R.id.webView)).load();
        return ((TextView) page.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void qqAndWeiboLoginsReachTheServer() {
        // The meta-data is changed before openLoginPage, so the page sees the new value when it is
        // created.
        metaData().putInt("application_id", 7);
        LoginActivity login = openLoginPage();
        accept();
        click(login, R.id.login_ll_by_qq);
        until(() -> started(login, CalMainActivity.class));
        assertTrue(server.last("/user/QQLogin").getBody().readUtf8().contains("openid=qq"));
        // Takes away the first main-screen intent, so the next started check can only match an
        // intent from the second login.
        shadowOf(login).getNextStartedActivity();

        click(login, R.id.login_ll_by_weibo);
        until(() -> started(login, CalMainActivity.class));
        assertTrue(server.last("/user/weiboLogin").getBody().readUtf8().contains("openid=sina"));
        assertEquals(3, AppConfig.getInstance().lastLoginUserPlatform);
    }

    @Test
    public void huaweiLoginOnAHuaweiChannel() {
        // The channel name is set before the page is built, and with it the iv_login_hw button is
        // expected to be visible.
        metaData().putString("CHANNEL", "and-huawei-2");
        LoginActivity login = openLoginPage();
        accept();
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_login_hw).getVisibility());
        click(login, R.id.iv_login_hw);
        until(() -> started(login, CalMainActivity.class));
        assertTrue(server.last("/user/huaweiLogin").getBody().readUtf8().contains("openId=hw"));
        assertEquals(4, AppConfig.getInstance().lastLoginUserPlatform);
    }

    @Test
    public void oppoLoginOnAnOppoChannel() {
        metaData().putString("CHANNEL", "and-oppoly-7");
        LoginActivity login = openLoginPage();
        accept();
        click(login, R.id.iv_login_oppo);
        until(() -> started(login, CalMainActivity.class));
        assertTrue(server.last("/user/oppoLogin").getBody().readUtf8().contains("ssoid=oppo"));
        assertEquals(7, AppConfig.getInstance().lastLoginUserPlatform);
    }

    @Test
    public void oneClickLoginWithTheDevicesNumber() {
        LoginActivity login = openLoginPage();
        accept();
        oneClickLogin(login, "13700000004");
        assertEquals("用户0004", UserInfoConfig.getInstance().nickname);
        assertEquals(6, AppConfig.getInstance().lastLoginUserPlatform);
    }

    @Test
    public void aReturningUserLogsInAgainWithOneTap() {
        LoginActivity first = openLoginPage();
        accept();
        click(first, R.id.login_ll_by_weixin);
        until(() -> started(first, CalMainActivity.class));
        shadowOf(first).getNextStartedActivity();
        String nickname = UserInfoConfig.getInstance().nickname;
        // Later the user is logged out (the session ran out) and starts the app again.
        LoginState.getInstance().setLoggedIn(false);
        // Runs Application.onCreate again while the singletons keep the stored last-login data,
        // much as a fresh start of the app would.
        RuntimeEnvironment.getApplication().onCreate();

        LoginActivity login = openLoginPage();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_last_login_user).getVisibility());
        assertEquals(nickname, text(login, R.id.tv_last_user_nickname));
        ImageView avatar = login.findViewById(R.id.iv_last_user_avatar);
        // The avatar loads asynchronously; a BitmapDrawable shows that the loading has finished.
        until(() -> avatar.getDrawable() instanceof BitmapDrawable);

        click(login, R.id.btn_resume_last_login);
        until(() -> started(login, CalMainActivity.class));
        assertTrue(LoginState.getInstance().isLogin);
        // Exactly two wechat-route logins are expected: the first login, and the one-tap resume,
        // which sends the same request again.
        assertEquals(2, server.requests().stream().filter(r -> r.getRequestUrl().encodedPath().equals("/user/WxLogin")).count());
    }

    // --- The way through the app.

    /** From the launcher, once the app's settings have come, to the login page, on a phone with WeChat. */
    static LoginActivity openLoginPage() {
        // Registers a package with the name com.tencent.mm, so the app sees that app as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Activity welcome = AppDriver.launch();
        // Waits until the app's settings have come from the server, which the check expects to
        // give agreementVersion a value above 0.
        until(() -> AppConfig.getInstance().agreementVersion > 0);
        // Advances the main looper by two seconds, so that the welcome screen's timed work runs
        // and it starts the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Accepts the privacy agreement and the permissions it explains. */
    static void accept() {
        // The permission is granted first; then the two taps confirm the privacy dialog and, after
        // it, the permission dialog that the first tap opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_positive);
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_positive);
    }

    /** Logs in with one click, the device having a carrier number; ends on the main screen. */
    static void oneClickLogin(LoginActivity login, String number) {
        // Giving the device a line-1 number sends the phone button to one-click login rather than
        // to registration.
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setLine1Number(number);
        click(login, R.id.login_ll_by_phone);
        until(() -> started(login, CalMainActivity.class));
        assertTrue(server().last("/user/jiguangMobileLogin") != null);
    }

    /**
     * The helpers are static and cannot reach the instance field, so they fetch the same singleton
     * again.
     */
    private static StandInServer server() {
        return StandInServer.get();
    }

    /** The app's meta-data, as the build of a channel sets it. */
    static Bundle metaData() {
        Context context = RuntimeEnvironment.getApplication();
        // Returns the meta-data Bundle of the package info Robolectric keeps for this app, so
        // edits to it reach the app itself.
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData;
    }

    static void assertLoggedInAs(String uid, String nickname) {
        assertTrue(LoginState.getInstance().isLogin);
        // A login counts only when the uid cookie matches the server's uid, a PHPSESSID cookie is
        // set and the login_status_change_action broadcast was sent.
        assertEquals(uid, HttpManager.getInstance().getCookie("uid"));
        assertNotNull(HttpManager.getInstance().getCookie("PHPSESSID"));
        assertEquals(uid, UserInfoConfig.getInstance().id);
        assertEquals(nickname, UserInfoConfig.getInstance().nickname);
        assertEquals(nickname, AppConfig.getInstance().lastLoginUserNickname);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "login_status_change_action".equals(intent.getAction())));
    }

    static boolean started(Activity from, Class<? extends Activity> page) {
        // Peeking leaves the recorded intent in place, so started can be checked again later
        // without losing it.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && page.getName().equals(next.getComponent().getClassName());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets a second pass, as between two taps, and runs what is due on the main thread. */
    static void idle() {
        // idleFor moves the clock forward one second and runs every task due by then, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the main thread threw while the steps ran: a crash there (the app's end) is only printed under Robolectric. */
    static java.util.List<Throwable> crashesDuring(Runnable steps) {
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Swaps in a collecting handler on the current thread; the finally block puts the previous
        // handler back even if steps throws.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            steps.run();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    /** Runs the main thread until the condition holds, for at most ten seconds. */
    static void until(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, not looper time, so it holds whatever the
        // shadow clock does.
        long end = System.currentTimeMillis() + 10_000;
        // The condition is tested before any idling, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives threads other than the main one time to finish their work,
                // such as server calls, between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
