package com.lormedex.feizao.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A space between the items of a horizontal list, and before the first and after the last when
 * asked.
 */
public class HorizontalItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeStart;
    private final boolean includeEnd;

    public HorizontalItemSpaceDecoration(int space, boolean includeStart, boolean includeEnd) {
        this.space = space;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? (includeStart ? space : 0) : space / 2;
        outRect.right = position == count - 1 ? (includeEnd ? space : 0) : space / 2;
    }
}
