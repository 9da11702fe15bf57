/*
 * A single-line TextView set up by chained setters and then show, which makes it visible and hides
 * it when the end time passes. Hiding also removes the view from its parent, so a hidden notice is
 * not reused in place.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The hold-screen notice: its text runs over the room until its end time. */
public class NoticeView extends TextView {

    private long endTime;
    private String modHeadPic;
    private String userHeadPic;

    public NoticeView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public NoticeView setText(String text) {
        super.setText(text);
        return this;
    }

    public NoticeView setOnNoticeClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    /** @param endTime seconds since the epoch when the notice goes */
    public NoticeView setDuration(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public NoticeView setModHeadPic(String modHeadPic) {
        this.modHeadPic = modHeadPic;
        return this;
    }

    public NoticeView setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
        return this;
    }

    public void show() {
        setVisibility(VISIBLE);
        // endTime is in seconds and the clock in milliseconds: an end 30 s from now gives about
        // 30000 ms left.
        long left = endTime * 1000 - System.currentTimeMillis();
        if (left > 0) {
            postDelayed(this::hide, left);
        } else {
            // An end time already passed, or never set and left at 0, hides the notice at once.
            hide();
        }
    }

    public void hide() {
        setVisibility(GONE);
        dismiss();
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
