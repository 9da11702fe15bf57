package com.lormedex.feizao.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The room's vertical pager: a drag up past a quarter of its height asks for the next room, a
 * drag down for the previous one. The roots (RootTouchLayout, ScrollRootLayout) forward it the
 * vertical drags they intercept.
 */
class VerticalScrollPager @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    interface OnPageScrollListener {
        fun onScrollToNext()
        fun onScrollToPrevious()
    }

    var scrollEnabled = true
    var listener: OnPageScrollListener? = null
    private var downY = 0f

    fun canScroll() = scrollEnabled && listener != null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_UP -> {
                val dy = event.y - downY
                if (scrollEnabled && Math.abs(dy) > height / 4f) {
                    if (dy < 0) listener?.onScrollToNext() else listener?.onScrollToPrevious()
                }
            }
        }
        return true
    }
}
