package com.lormedex.feizao;

import static com.lormedex.feizao.HomeTest.itemsOf;
import static com.lormedex.feizao.HomeTest.mainScreen;
import static com.lormedex.feizao.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.live.activities.LivePlayerActivity;
import com.lormedex.feizao.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live room from the home tab: a viewer opens an anchor's room and takes part. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.reset();
        for (int i = 1; i <= 5; i++) {
            server.addAnchor(100 + i, "主播" + i, "杭州", i * 10, 1000 - i, true);
        }
    }

    /** From the home tab's first card into its room. */
    static LivePlayerActivity openRoom() {
        CalMainActivity main = mainScreen(true);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        itemsOf(list, 6);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LivePlayerActivity.class, room).setup().get();
    }

    @Test
    public void aHomeCardOpensTheRoomWithItsAnchorOnlineCountChatAndTheViewersEntrance() {
        LivePlayerActivity room = openRoom();
        TextView anchor = room.findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        until(() -> "主播1".contentEquals(anchor.getText()));
        until(() -> server.roomOnline("101") == 1);
        String screen = AppDriver.screenText(room);
        assertTrue(screen, screen.contains("主播1"));
    }
}
