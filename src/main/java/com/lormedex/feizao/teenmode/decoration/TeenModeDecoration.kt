/*
 * Gives each grid cell space above it, a full space on its outer side and a half space on its
 * inner side. Only span indexes 0 and 1 get these offsets; items with span size 2 and the last
 * adapter item get none.
 */
package com.lormedex.feizao.teenmode.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @ClassName TeenModeDecoration
 * @Description 青少年模式 (列表分隔线)
 */
class TeenModeDecoration(private val layoutManager: GridLayoutManager, private val space: Int) :
        RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val spanSize = layoutManager.spanSizeLookup.getSpanSize(childAdapterPosition)
        val childCount = parent.adapter?.itemCount?: 0
        val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(childAdapterPosition, layoutManager.spanCount)
        // With space 10, index 0 gets left 10 and right 5, and index 1 gets left 5 and right 10,
        // so neighbours meet with a 10 gap. An odd space such as 9 truncates the half to 4.
        if (childAdapterPosition != childCount - 1 && spanSize != 2) {
            when (spanIndex) {
                0 -> {
                    outRect.set(space, space, (space / 2.0f).toInt(), 0)
                }

                1 -> {
                    outRect.set((space / 2.0f).toInt(), space, space, 0)
                }
            }
        } else {
            outRect.set(0, 0, 0, 0)
        }

    }
}
