/*
 * Tracks whether today's fans gift is loaded (ready) and whether it has been shown (seen), and
 * shows it in an AlertDialog once setGift is called. Callers check hasUnread or canShow before
 * handing the gift to setGift, which marks it seen; isShowing and dismiss act on the last dialog
 * built.
 */
package com.lormedex.feizao.live.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.lormedex.feizao.fansmedal.model.LiveFansGift;

/** Today's gift for the anchor's fans, shown once it is loaded and not yet seen. */
public class DayFansGiftDialog {

    private final Activity activity;
    private AlertDialog dialog;
    private LiveFansGift gift;
    private boolean ready;
    private boolean seen;
    private android.view.View panel;

    public DayFansGiftDialog(Activity activity) {
        this.activity = activity;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean hasUnread() {
        return ready && !seen;
    }

    public boolean canShow() {
        return ready && !activity.isFinishing();
    }

    public void setListener(android.view.View panel) {
        this.panel = panel;
    }

    public void setGift(LiveFansGift gift) {
        this.gift = gift;
        // Set before the dialog is shown, so hasUnread turns false from here on even if the dialog
        // is closed at once.
        seen = true;
        dialog = new AlertDialog.Builder(activity).setTitle(gift.giftName)
                .setMessage("x" + gift.num).setPositiveButton(android.R.string.ok, null).show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
