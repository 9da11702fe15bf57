/*
 * Gives each item of a horizontal list a left gap, except possibly the first. The last item gets a
 * right gap only when endEdge is set.
 */
package com.lormedex.feizao.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap between the items of a horizontal list; before the first and after the last only when
 * asked.
 */
public class HorizontalItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean startEdge;
    private final boolean endEdge;

    public HorizontalItemSpaceDecoration(int space, boolean startEdge, boolean endEdge) {
        this.space = space;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter the last index is taken as 0.
        int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
        // A left gap on every item but the first gives exactly one space between neighbours; the
        // first gets one only when startEdge is set.
        outRect.left = position == 0 ? (startEdge ? space : 0) : space;
        // No item but the last ever has a right gap.
        outRect.right = position == last && endEdge ? space : 0;
    }
}
