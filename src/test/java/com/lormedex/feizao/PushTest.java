/*
 * Drives the app's websocket push path under Robolectric against StandInServer. Each test logs a
 * user in on the server and copies that session into the app's cookie jar. It then walks from the
 * launcher to the main screen so MainService is created, and runs the main looper until the server
 * sees the socket. Delivery is judged by what MainService writes to the log under its own tag, and
 * static push singletons are cleared by reflection before every test.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.websocket.service.GPushController;
import com.gj.basemodule.websocket.service.GPushManager;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A server frame with errno 0 and cmd onChatMatch. The tests push this exact string and then
     * search MainService's log for the same text, so any edit to it must still appear whole in
     * that log.
     */
    private static final String MATCH = "{\"errno\":0,\"msg\":\"\",\"cmd\":\"onChatMatch\",\"data\":{\"uid\":\"9\"}}";

    private StandInServer server;
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.get();
        // Reset runs before addUser so the user this test adds does not meet state left on the
        // server by an earlier test.
        server.reset();
        uid = server.addUser("13700000007", "secret1", "推送", 1);
        // Runs after the server is prepared and before any screen opens, so this test's first push
        // connection comes from a controller it created itself.
        newPushProcess();
    }

    @Test
    public void pushReachesMainServiceOverTheSessionsSocket() {
        String sid = logIn(uid);
        openMainScreen();

        // Waits for the client's ping on the socket before reading the handshake URL, which must
        // carry the sid and uid that logIn set.
        waitFor(() -> server.pushFrames(uid).contains("{\"cmd\":\"ping\"}"));
        HttpUrl url = server.last("/push").getRequestUrl();
        assertEquals(sid, url.queryParameter("sid"));
        assertEquals(uid, url.queryParameter("uid"));

        // The server must report the frame as pushed before the test waits for it in the log.
        assertTrue(server.push(uid, MATCH));
        waitFor(() -> mainServiceLogged(MATCH));
    }

    @Test
    public void expiredSessionLogsTheUserOut() {
        logIn(uid);
        // Resetting after login leaves the app with cookies naming a session the server no longer
        // holds, so the main screen opens on that session.
        server.reset();
        openMainScreen();

        waitFor(() -> !LoginState.getInstance().isLogin);
        // Besides clearing isLogin, the app must leave no push socket open for the user.
        assertFalse(server.pushConnected(uid));
    }

    @Test
    public void droppedConnectionIsOpenedAgain() {
        logIn(uid);
        openMainScreen();
        waitFor(() -> server.pushConnected(uid));

        server.dropPush(uid);
        waitFor(() -> server.pushConnected(uid));
        // Exactly two /push requests: the first connection and the one made after dropPush; any
        // other count fails.
        assertEquals(2, server.requests().stream().filter(r -> r.getPath().startsWith("/push")).count());
        assertTrue(server.push(uid, MATCH));
        waitFor(() -> mainServiceLogged(MATCH));
    }

    /**
     * The push engine lives once a process: its heartbeat starts with the first connection. Ends an
     * earlier test's engine so that each test starts as a new process of the app would.
     */
    private static void newPushProcess() throws Exception {
        // instance and heartTimer are private, so they are read by reflection; a null instance
        // means nothing earlier created a controller, and only the static fields are cleared.
        GPushController controller = (GPushController) field(GPushController.class, "instance").get(null);
        if (controller != null) {
            controller.destroy();
            controller.disconnect();
            Timer heartbeat = (Timer) field(GPushController.class, "heartTimer").get(controller);
            if (heartbeat != null) {
                // Timer.cancel discards the scheduled heartbeat tasks so they cannot go on running
                // into the next test.
                heartbeat.cancel();
            }
        }
        // Both static instances are cleared, so nothing from this test's controller or manager
        // stays reachable through them.
        field(GPushController.class, "instance").set(null, null);
        field(GPushManager.class, "instance").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones, and
        // setAccessible lets the test read and write private static fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Logs the user in on a new session of the server and puts its cookies in the app's jar. */
    private String logIn(String uid) {
        String sid = server.logIn(uid);
        // Both cookies go under the domain from Consts; PHPSESSID carries the server's session id
        // and uid carries the user id.
        String domain = Consts.getCookieDomain();
        HttpManager.getInstance().saveCookies(Arrays.asList(
                new Cookie.Builder().domain(domain).name("PHPSESSID").value(sid).build(),
                new Cookie.Builder().domain(domain).name("uid").value(uid).build()), domain);
        // Marks the app logged in without going through the login screen.
        LoginState.getInstance().setLoggedIn(true);
        return sid;
    }

    /** From the launcher to the main screen; the service the main screen starts is created. */
    private void openMainScreen() {
        Activity welcome = AppDriver.launch();
        // Advancing the looper's clock two seconds lets the welcome screen's delayed work run and
        // start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The main screen is built from the intent the welcome screen started, and MainService
        // from the intent the main screen started; create runs only the service's onCreate.
        Activity main = Robolectric.buildActivity(CalMainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        Robolectric.buildService(MainService.class, shadowOf(main).getNextStartedService()).create();
    }


    private static boolean mainServiceLogged(String content) {
        return ShadowLog.getLogsForTag("MainService").stream().anyMatch(log -> log.msg.contains(content));
    }

    /** Runs the main thread, its clock too, until the condition holds, for at most twenty seconds (a loaded machine is slow to open the socket). */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper's clock. The condition is checked
        // first, so a condition that already holds returns without idling at all.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass moves the looper 100 ms ahead, then sleeps 10 ms of real time so socket
            // threads can make progress; an interrupt fails the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
