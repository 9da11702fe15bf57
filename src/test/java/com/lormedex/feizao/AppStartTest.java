/*
 * Robolectric tests of app start. The launcher activity named in the manifest shows the app name,
 * and after two seconds of main-looper time it finishes itself and opens either the main screen,
 * for a logged-in user, or the login page. The main screen starts MainService, and a tap on a tab
 * selects that tab. A third test posts messages to the MessageBus and counts MainService's log
 * lines, showing that it hears onChatMatch only and stops listening once destroyed.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gj.basemodule.login.LoginState;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import tv.guojiang.core.message.MessageBus;
import tv.guojiang.core.message.MessageInfo;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsWelcomeThenGoesToMainScreenWhenLoggedIn() {
        // The login state set before launch decides where the welcome screen goes.
        LoginState.getInstance().setLoggedIn(true);
        Activity welcome = AppDriver.launch();
        assertTrue(AppDriver.screenText(welcome).contains(welcome.getString(R.string.app_name)));

        // Advances the main looper's clock by two seconds so that the welcome screen's delayed
        // navigation runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CalMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        Activity main = Robolectric.buildActivity(CalMainActivity.class, next).setup().get();
        // The first service the main screen starts must be MainService.
        assertEquals(MainService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        TextView me = AppDriver.findText(main, main.getString(R.string.main_tab_me));
        me.performClick();
        assertTrue(me.isSelected());
        assertTrue(!AppDriver.findText(main, main.getString(R.string.main_tab_home)).isSelected());
    }

    @Test
    public void launcherTakesANewUserToTheLoginPage() {
        Activity welcome = AppDriver.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void mainServiceHearsChatMatchUntilDestroyed() {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        // Only onChatMatch should reach the service, so the count becomes 1 and the onChatEnd
        // message adds nothing.
        MessageBus.getInstance().post(new MessageInfo("onChatMatch", "{\"cmd\":\"onChatMatch\",\"n\":1}"));
        MessageBus.getInstance().post(new MessageInfo("onChatEnd", "{\"n\":2}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received());

        // After destroy the service must no longer listen: a further match leaves the count at 1.
        service.destroy();
        MessageBus.getInstance().post(new MessageInfo("onChatMatch", "{\"n\":3}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received());
    }

    private static long received() {
        // Counts the log lines under the MainService tag that mention onMessageReceive and carry
        // an n field, which each message posted here has.
        return ShadowLog.getLogsForTag("MainService").stream()
                .filter(log -> log.msg.contains("onMessageReceive") && log.msg.contains("\"n\":")).count();
    }
}
