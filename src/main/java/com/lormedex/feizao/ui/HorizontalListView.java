package com.lormedex.feizao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A one-row list of the guards' avatars. */
public class HorizontalListView extends GridView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(AUTO_FIT);
    }
}
