/*
 * Puts 2dp on every side of each grid cell, so neighbouring cells sit 4dp apart and the outer
 * cells 2dp from the edge.
 */
package com.lormedex.feizao.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.guojiang.core.util.ResourceUtils;

/** The gap around each cell of an album grid. */
public class UserPhotoItemDecoration extends RecyclerView.ItemDecoration {

    private final int gap = ResourceUtils.dp2px(2);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(gap, gap, gap, gap);
    }
}
