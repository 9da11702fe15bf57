/*
 * A PopupWindow whose content is a single TextView sized to wrap its text (-2 is WRAP_CONTENT);
 * showHotRank sets that text from the hot rank and showAtLocation places the tip.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.live.model.LiveHotRank;

/** A small tip floating over the room (the bonus tip, the hot-rank place). */
public class FloatingTipView extends PopupWindow {

    private final TextView text;

    public FloatingTipView(Context context) {
        super(new TextView(context), -2, -2);
        // The content view handed to super is kept, so the text can be set later without a cast
        // each time.
        text = (TextView) getContentView();
    }

    public void showHotRank(LiveHotRank hotRank, String rid) {
        text.setText(hotRank.rank);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public void release() {
        dismiss();
    }
}
