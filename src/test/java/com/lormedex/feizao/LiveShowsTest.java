package com.lormedex.feizao;

import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.activities.LiveBaseActivity;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** The room's shows, from the home tab into a room: games, activity cards. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
        server.addAnchor(101, "主播1", "杭州", 10, 999, true);
    }

    @Test
    public void gamesShowRedDotsUntilPlayedAndTheGamePageReachesTheRoom() throws Exception {
        LiveBaseActivity room = LiveRoomTest.openRoom();
        server.addCoins(UserInfoConfig.getInstance().id, 88);
        View entry = room.findViewById(R.id.rl_game);
        until(() -> entry.getVisibility() == View.VISIBLE);

        // The gift panel is open when the game tells the room the player's coins.
        tap(room.findViewById(R.id.playing_rl_gift));
        TextView balance = ShadowDialog.getLatestDialog().findViewById(R.id.user_balance);
        assertEquals("0", balance.getText().toString());

        RecyclerView games = openGames(room, entry);
        assertEquals("幸运转盘 欢乐捕鱼", unread(games));
        tap(games.findViewHolderForAdapterPosition(0).itemView);
        until(() -> fragment(room, "GameContentDialogFragment") != null);
        DialogFragment game = (DialogFragment) fragment(room, "GameContentDialogFragment");
        WebView page = game.getView().findViewById(R.id.web_view);
        Browser browser = new Browser(page).load();
        until(() -> "88".contentEquals(balance.getText()));

        browser.click("recharge");
        until(() -> halfWebPages(room).stream().anyMatch(url -> url.contains("via=room")));
        browser.click("close");
        until(() -> fragment(room, "GameContentDialogFragment") == null);

        assertEquals("欢乐捕鱼", unread(openGames(room, entry)));
    }

    @Test
    public void activityCardsCountDownMoveWithGiftsAndOpenTheirPage() {
        LiveBaseActivity room = LiveRoomTest.openRoom();
        View cards = room.findViewById(R.id.activity_layout);
        until(() -> cards.getVisibility() == View.VISIBLE && AppDriver.screenText(cards).contains("本房排名：1"));
        ViewPager pager = cards.findViewById(R.id.view_pager);
        assertTrue(AppDriver.screenText(cards).contains("0/10"));

        server.countActivityGifts("101", "star", 3);
        server.countActivityGifts("101", "pk", 5);
        until(() -> AppDriver.screenText(cards).contains("星星：3"));
        pager.setCurrentItem(1);
        until(() -> AppDriver.screenText(cards).contains("主播1\n5"));
        String pk = AppDriver.screenText(cards);
        assertTrue(pk, pk.contains("挑战者\n0"));
        until(() -> AppDriver.screenText(cards).matches("(?s).*04:5\\d.*"));

        pager.setCurrentItem(0);
        tap(cards.findViewById(R.id.iv_image));
        until(() -> halfWebPages(room).stream().anyMatch(url -> url.contains("/h5/activity?id=star")));
    }

    private static RecyclerView openGames(LiveBaseActivity room, View entry) {
        tap(entry);
        until(() -> fragment(room, "GameListDialogFragment") != null
                && fragment(room, "GameListDialogFragment").getView() != null);
        RecyclerView list = fragment(room, "GameListDialogFragment").getView().findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    /** The names of the games shown with a red dot. */
    private static String unread(RecyclerView games) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games.getAdapter().getItemCount(); i++) {
            View item = games.findViewHolderForAdapterPosition(i).itemView;
            if (item.findViewById(R.id.iv_game_unread_dot).getVisibility() == View.VISIBLE) {
                names.add(((TextView) item.findViewById(R.id.tv_game_name)).getText().toString());
            }
        }
        return String.join(" ", names);
    }

    /** A tap, a while after the last: the room takes two quick taps for one. */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    static Fragment fragment(LiveBaseActivity room, String tag) {
        LoginTest.idle();
        return room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The pages of the half-screen web dialogs shown over the room. */
    static List<String> halfWebPages(LiveBaseActivity room) {
        List<String> urls = new ArrayList<>();
        for (Fragment each : room.getSupportFragmentManager().getFragments()) {
            if (each instanceof LiveHalfWebViewDialog && each.getView() instanceof WebView) {
                urls.add(shadowOf((WebView) each.getView()).getLastLoadedUrl());
            }
        }
        return urls;
    }
}
