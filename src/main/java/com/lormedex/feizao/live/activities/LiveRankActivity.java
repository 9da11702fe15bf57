/*
 * Builds the rank screen in code: a row of two tabs above a frame that holds the rank list. The
 * "page" extra, clamped to PAGE_ROOM..PAGE_FANS, picks the first tab, and each tab tap calls show,
 * which marks the tapped tab and replaces the frame's fragment with a LiveRankFragment for the
 * same "rid" and "mid" extras and the tab's entry in TYPES.
 */
package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.ui.LiveRankFragment;

/** The room's ranks: its contribution rank ({@link #PAGE_ROOM}) and the anchor's fans rank, a tab each. */
public class LiveRankActivity extends FragmentActivity {

    public static final int PAGE_ROOM = 0;
    public static final int PAGE_FANS = 1;
    /**
     * Indexed by the page constants, so PAGE_ROOM (0) asks for "all" and PAGE_FANS (1) for "fans";
     * the tabs and their titles keep the same order.
     */
    private static final String[] TYPES = {"all", "fans"};

    private final TextView[] tabs = new TextView[2];
    /**
     * A framework id, so no id resource is needed; onCreate sets it on the frame before show runs
     * its first transaction.
     */
    private final int containerId = android.R.id.tabcontent;

    /**
     * The rid and anchor id travel as the "rid" and "mid" extras that show reads on every tab
     * change.
     */
    public static void start(Activity activity, int page, String rid, String anchorId) {
        activity.startActivity(new Intent(activity, LiveRankActivity.class)
                .putExtra("page", page).putExtra("rid", rid).putExtra("mid", anchorId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        int[] titles = {R.string.rank_tab_room, R.string.rank_tab_fans};
        for (int i = 0; i < tabs.length; i++) {
            int tab = i;
            tabs[i] = new TextView(this);
            tabs[i].setText(titles[i]);
            tabs[i].setPadding(24, 24, 24, 24);
            tabs[i].setOnClickListener(v -> show(tab));
            // Width 0 with weight 1 gives both tabs an equal share of the bar; -2 is WRAP_CONTENT.
            bar.addView(tabs[i], new LinearLayout.LayoutParams(0, -2, 1));
        }
        page.addView(bar);
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        // Width -1 (MATCH_PARENT), height 0 with weight 1: the frame takes all the height left
        // under the bar.
        page.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(page);
        // Clamps the requested page: 5 becomes min(1, 5) = 1, -3 becomes max(0, -3) = 0, and a
        // missing extra gives PAGE_ROOM.
        show(Math.max(PAGE_ROOM, Math.min(PAGE_FANS, getIntent().getIntExtra("page", PAGE_ROOM))));
    }

    private void show(int tab) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
            tabs[i].setTextColor(i == tab ? 0xFFFF0071 : 0xFF666666);
        }
        // commitNow swaps the fragment at once; a tap on the tab already shown still builds a
        // fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(containerId, LiveRankFragment.newInstance(
                getIntent().getStringExtra("rid"), getIntent().getStringExtra("mid"), TYPES[tab])).commitNow();
    }
}
