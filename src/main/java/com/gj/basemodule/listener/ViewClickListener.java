package com.gj.basemodule.listener;

import android.view.View;

/** Hears a tap on one of a screen's views, told apart by id. */
public interface ViewClickListener {
    void onViewClick(View view);
}
