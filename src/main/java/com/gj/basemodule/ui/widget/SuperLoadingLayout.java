package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A page that loads: asks its listener for the data once set, then shows by status its content
 * (3), or its empty view ({@code tvEmpty}, 1) or an error (2, the empty view again, a tap retries).
 */
public class SuperLoadingLayout extends FrameLayout {

    public interface OnLoadDataListener {
        void onStartLoadData();
    }

    private OnLoadDataListener listener;

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadDataListener(OnLoadDataListener listener) {
        this.listener = listener;
        listener.onStartLoadData();
    }

    public void setLoadingStatus(int status) {
        View empty = findViewById(com.lormedex.feizao.R.id.tvEmpty);
        empty.setVisibility(status == 3 ? GONE : VISIBLE);
        empty.setOnClickListener(status == 2 ? v -> listener.onStartLoadData() : null);
    }
}
