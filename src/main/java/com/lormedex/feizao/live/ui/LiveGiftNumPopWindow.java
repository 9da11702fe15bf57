/*
 * Lists in a focusable popup the counts offered for one gift and reports the picked entry to the
 * listener. Entries whose target gift id differs from the shown gift are left out, and an entry
 * tagged as the other-count choice shows its tag instead of a number.
 */
package com.lormedex.feizao.live.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.adapters.GiftsNumAdapter;
import com.lormedex.feizao.live.model.LiveGiftNum;

import java.util.List;

/** The counts a gift can be sent in, over the count button; a tap picks one. */
public class LiveGiftNumPopWindow extends PopupWindow {

    private final Activity activity;
    private final GiftsNumAdapter.IGiftNumItemListener listener;

    public LiveGiftNumPopWindow(Activity activity, GiftsNumAdapter.IGiftNumItemListener listener) {
        super(new LinearLayout(activity), -2, -2, true);
        this.activity = activity;
        this.listener = listener;
    }

    /** The count kept after a pick: a positive count stays, else 1. */
    public static int resolveGiftNum(int num) {
        // For example 0 or -5 become 1, while 10 stays 10.
        return num > 0 ? num : 1;
    }

    public void show(View anchor, String giftId, List<LiveGiftNum> nums) {
        LinearLayout list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        // Rows from the last show are cleared, since the same popup is reused.
        list.removeAllViews();
        if (nums != null) {
            for (LiveGiftNum num : nums) {
                if (num.targetPid != null && !num.targetPid.equals(giftId)) {
                    continue;
                }
                TextView line = new TextView(activity);
                line.setText(GiftsNumAdapter.GIFT_NUM_OTHER.equals(num.tag) ? num.tag : String.valueOf(num.num));
                line.setOnClickListener(v -> {
                    // The popup closes before the listener hears of the pick.
                    dismiss();
                    listener.onGiftNum(num);
                });
                list.addView(line);
            }
        }
        showAsDropDown(anchor);
    }
}
