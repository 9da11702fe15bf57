/*
 * Checks HomeRecommendPresenter and HomeRecommendPresenterTheme3 against StandInServer, seeded
 * with fifteen anchors and one banner, through a view that records what it receives. The test
 * reaches each presenter only through view.presenter, so each constructor must call setPresenter
 * on the view. refresh(true) loads the first page and refresh(false) the next one. Results arrive
 * asynchronously, so each step waits on the view's finished counter before asserting. The last
 * test stops the server to reach the error state.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.home.bean.HomeBanner;
import com.lormedex.feizao.home.contract.HomeRecommendContract;
import com.lormedex.feizao.home.presenter.HomeRecommendPresenter;
import com.lormedex.feizao.home.presenter.HomeRecommendPresenterTheme3;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.LiveRecommendBean;
import com.lormedex.feizao.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The other two recommend presenters, each driving a view that implements the contract. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPresenterTest {

    /** A view that keeps what the presenter gives it. */
    static class ListView implements HomeRecommendContract.HomeRecommendView {
        /**
         * A real activity, built and set up by Robolectric, serves as the lifecycle owner; each
         * ListView builds its own.
         */
        final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeRecommendContract.HomeRecommendPresenter presenter;
        List<Object> items = new ArrayList<>();
        /**
         * Holds the last value given to setState; the tests expect 3 after a successful load and 2
         * after a failed one.
         */
        int state;
        /**
         * Counts finishRefresh and finishLoadMore together, so each completed refresh call, first
         * page or next, adds one.
         */
        int finished;

        @Override
        public void setPresenter(HomeRecommendContract.HomeRecommendPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public LifecycleOwner getLifecycleOwner() {
            return host;
        }

        @Override
        public void setState(int state) {
            this.state = state;
        }

        @Override
        public void setItems(List<Object> items) {
            // Copies the list so later changes the presenter makes to its own list do not alter
            // what the test asserts on.
            this.items = new ArrayList<>(items);
        }

        @Override
        public void finishRefresh() {
            finished++;
        }

        @Override
        public void finishLoadMore() {
            finished++;
        }
    }

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
        // Fifteen anchors with ids 101 to 115; the tests expect the first page to start with the
        // fifteenth and the second page to end with the first.
        for (int i = 1; i <= 15; i++) {
            server.addAnchor(100 + i, "主播" + i, "杭州", i * 10, 1000 - i, true);
        }
        server.addBanner("1", null, "http://127.0.0.1/h5/event", "活动");
    }

    @Test
    public void plainPresenterListsTheBannerThenTheAnchorsPageByPage() {
        ListView view = new ListView();
        new HomeRecommendPresenter(view);
        view.presenter.refresh(true);
        until(() -> view.finished == 1);
        assertEquals(3, view.state);
        // Eleven items on the first page, the banner plus ten anchors; the next page adds the
        // remaining five, giving sixteen.
        assertEquals(11, view.items.size());
        assertTrue(view.items.get(0) instanceof HomeBanner);
        assertEquals("主播15", ((AnchorBean) view.items.get(1)).nickname);

        view.presenter.refresh(false);
        until(() -> view.finished == 2);
        assertEquals(16, view.items.size());
        assertEquals("主播1", ((AnchorBean) view.items.get(15)).nickname);
    }

    @Test
    public void theme3PresenterListsTheBannerTheHeadingsAndThePlayingRooms() {
        ListView view = new ListView();
        new HomeRecommendPresenterTheme3(view);
        view.presenter.refresh(true);
        until(() -> view.finished == 1);
        assertTrue(view.items.get(0) instanceof HomeBanner);
        assertEquals("今日推荐", view.items.get(1));
        assertTrue(view.items.get(2) instanceof LiveRecommendBean);
        assertEquals("正在热播", view.items.get(3));
        // The banner and the two heading strings are three of the fourteen items; the next page
        // adds five, giving nineteen.
        assertEquals(14, view.items.size());

        view.presenter.refresh(false);
        until(() -> view.finished == 2);
        assertEquals(19, view.items.size());
        // The last recommend request, the one made by refresh(false), must carry page 1.
        assertEquals("1", server.last("/room/getRecommend").getRequestUrl().queryParameter("page"));
    }

    @Test
    public void anErrorOnAnEmptyListShowsTheErrorState() throws Exception {
        ListView view = new ListView();
        new HomeRecommendPresenter(view);
        // Stopping the server before the refresh makes the request fail while the list is still
        // empty.
        StandInServer.shutdown();
        try {
            view.presenter.refresh(true);
            until(() -> view.finished == 1);
            assertEquals(2, view.state);
        } finally {
            // Calling get in finally means later tests find a server again even when an assertion
            // here fails.
            server = StandInServer.get();
        }
    }
}
