/*
 * Shows itself while a welfare is set and hides when there is none; updateState with action 2
 * clears the welfare, and any other action just reapplies the visibility.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lormedex.feizao.live.model.Welfare;

/** The room's welfare entry; shown once the room has a welfare. */
public class LiveWelfareLayout extends FrameLayout {

    private Welfare welfare;

    public LiveWelfareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWelfareClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public Welfare getWelfare() {
        return welfare;
    }

    public void setWelfare(Welfare welfare) {
        this.welfare = welfare;
        refresh();
    }

    public void refresh() {
        // GONE rather than INVISIBLE, so the entry takes no room in the layout while hidden.
        setVisibility(welfare == null ? GONE : VISIBLE);
    }

    /** action 2: the welfare was taken. */
    public void updateState(int action) {
        if (action == 2) {
            welfare = null;
        }
        refresh();
    }
}
