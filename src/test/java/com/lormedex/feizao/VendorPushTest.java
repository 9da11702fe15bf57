/*
 * Feeds JPush custom-message broadcasts to the app and follows the notification the app posts
 * through to the screen a tap on it opens. receive sends the broadcast with a fixed JSON body and
 * a message id, runs the looper and returns the last notification. tap fires that notification's
 * content intent and returns the next started activity. The tests vary only LoginState and whether
 * the app was launched first; these decide which of the page, login, main and welcome screens
 * opens.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gj.basemodule.login.LoginState;
import com.lormedex.feizao.activities.AppWelcomeActivity;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.common.jsbridge.IntentExtrasKt;
import com.lormedex.feizao.common.share.ShareEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    private static final String PAGE = "http://127.0.0.1/h5/activity";
    /**
     * Type 2 with a url and share fields. The tap must open UrlActivity on that url, with a
     * ShareEntity whose title is shareTitle.
     */
    private static final String LIVE_MESSAGE = "{\"type\":2,\"title\":\"周末活动\",\"content\":\"点击查看\","
            + "\"url\":\"" + PAGE + "\",\"shareTitle\":\"一起来\",\"shareUrl\":\"http://127.0.0.1/h5/invite\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapInTheAppOpensThePageOrTheLoginScreen() {
        AppDriver.launch();
        LoginState.getInstance().setLoggedIn(true);
        Intent page = tap(receive("m1"));
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra(IntentExtrasKt.EXTRA_URL));
        assertEquals("一起来", ((ShareEntity) page.getSerializableExtra("extra_share_entity")).title);
        // openedMessages must end with m1, so the tap reports the opened message id back to JPush.
        assertEquals("m1", last(JPushInterface.openedMessages()));

        LoginState.getInstance().setLoggedIn(false);
        // The same message with the user logged out opens the login screen instead of the page.
        assertEquals(LoginActivity.class.getName(), tap(receive("m2")).getComponent().getClassName());
    }

    @Test
    public void tapFromTheBackgroundOpensMainThenThePageOrTheWelcomeScreen() {
        LoginState.getInstance().setLoggedIn(true);
        Notification notification = receive("m3");
        // Without an earlier launch the tap opens the main screen first. After 200 ms on the
        // looper, the main screen in turn starts the page.
        assertEquals(CalMainActivity.class.getName(), tap(notification).getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(UrlActivity.class.getName(), application().getNextStartedActivity().getComponent().getClassName());

        LoginState.getInstance().setLoggedIn(false);
        Intent welcome = tap(receive("m4"));
        assertEquals(AppWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Masking with the flag isolates that one bit, so other flags on the intent do not affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, welcome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** JPush hands the app a message; the notification it shows. */
    private Notification receive(String msgId) {
        // setPackage limits the broadcast to receivers in the app's own package.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, LIVE_MESSAGE).putExtra(JPushInterface.EXTRA_MSG_ID, msgId));
        // Runs the receiver, and anything it posts, before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification notification = last(shown);
        // The title check ties the notification to LIVE_MESSAGE's title field.
        assertEquals("周末活动", notification.extras.getString(Notification.EXTRA_TITLE));
        return notification;
    }

    /** The user taps the notification; the screen the app opens. */
    private Intent tap(Notification notification) {
        try {
            // send throws PendingIntent.CanceledException for a cancelled intent; any exception
            // here becomes a test failure.
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the tap started nothing, and the callers then fail on getComponent.
        return application().getNextStartedActivity();
    }

    private ShadowApplication application() {
        return shadowOf(app);
    }

    private static <T> T last(List<T> list) {
        // Throws an index error on an empty list.
        return list.get(list.size() - 1);
    }
}
