package com.lormedex.feizao.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Equal gaps between the cells of a grid of the given span; with the edges too when asked. */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int span;
    private final int space;
    private final boolean includeEdge;

    public GridItemDecoration(int span, int space, boolean includeEdge) {
        this.span = span;
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % span;
        if (includeEdge) {
            outRect.left = space - column * space / span;
            outRect.right = (column + 1) * space / span;
            outRect.top = position < span ? space : 0;
        } else {
            outRect.left = column * space / span;
            outRect.right = space - (column + 1) * space / span;
            outRect.top = position >= span ? space : 0;
        }
        outRect.bottom = space;
    }
}
