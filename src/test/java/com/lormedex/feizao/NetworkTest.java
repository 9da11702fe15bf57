/*
 * Robolectric tests of the app's network layer, driven through the moments repository against the
 * StandInServer, which setUp resets before launching the app. The first test checks the
 * parameters, headers and cookie each request carries and how answers are parsed. The second
 * checks that a server error code and a dead server surface as the two exception types. The third
 * checks that the session cookie survives the application being created again.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.network.HttpManager;
import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.repository.DynamicRepository;
import com.lormedex.feizao.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.observers.TestObserver;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.exception.NetworkException;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
        AppDriver.launch();
    }

    @Test
    public void repositoryRequestCarriesCommonPartsAndParsesTheAnswer() {
        server.addMoment("7", "小明", "first");
        server.addMoment("8", "小红", "second");

        // Of the two moments, the one added last comes first in the parsed list.
        List<DynamicBean> list = AppDriver.await(DynamicRepository.getInstance().getDynamicList(0, 1)).values().get(0);
        assertEquals(2, list.size());
        assertEquals("second", list.get(0).content);
        assertEquals("小红", list.get(0).nickname);

        // Page 2 is empty with only two moments. That request is the one whose URL and headers are
        // checked below.
        AppDriver.await(DynamicRepository.getInstance().getDynamicList(0, 2)).assertValue(List::isEmpty);
        RecordedRequest request = server.last("/moment/list");
        HttpUrl url = request.getRequestUrl();
        assertEquals("2", url.queryParameter("page"));
        assertEquals("android", url.queryParameter("platform"));
        assertEquals(BuildConfig.VERSION_NAME, url.queryParameter("version"));
        assertEquals("official", url.queryParameter("channel"));
        assertTrue(request.getHeader("User-Agent").startsWith("Feizao/" + BuildConfig.VERSION_NAME));
        // The cookie sent must hold the same session id the HTTP manager keeps.
        assertTrue(request.getHeader("Cookie").contains("PHPSESSID=" + HttpManager.getInstance().getCookie("PHPSESSID")));
    }

    @Test
    public void errorsComeBackAsApiOrNetworkExceptions() throws Exception {
        LoginState.getInstance().setLoggedIn(true);
        // With 1 as the first argument, the test server refuses with code -100. The app reacts by
        // clearing the login flag.
        TestObserver<List<DynamicBean>> refused = AppDriver.await(DynamicRepository.getInstance().getDynamicList(1, 1));
        refused.assertError(e -> e instanceof ApiException && ((ApiException) e).getCode() == -100
                && "请先登录".equals(e.getMessage()));
        // -100 says the session has expired: the user is logged out.
        assertFalse(LoginState.getInstance().isLogin);

        // With the server shut down, the request gets no answer and fails as NetworkException. The
        // finally block gets the server again whether or not the assertion held.
        StandInServer.shutdown();
        try {
            AppDriver.await(DynamicRepository.getInstance().getDynamicList(0, 1)).assertError(NetworkException.class);
        } finally {
            server = StandInServer.get();
        }
    }

    @Test
    public void cookiesOutliveARestart() {
        AppDriver.await(DynamicRepository.getInstance().getDynamicList(0, 1)).assertComplete();
        String session = HttpManager.getInstance().getCookie("PHPSESSID");
        assertNotNull(session);

        // Calling onCreate again acts as a restart. The session read back must be the one kept
        // before it, and the next request must send it.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(session, HttpManager.getInstance().getCookie("PHPSESSID"));
        AppDriver.await(DynamicRepository.getInstance().getDynamicList(0, 1)).assertComplete();
        assertTrue(server.last("/moment/list").getHeader("Cookie").contains("PHPSESSID=" + session));
    }
}
