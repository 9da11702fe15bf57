/*
 * Root layout that takes over vertical drags and hands them to a VerticalScrollPager found among
 * its descendants. onInterceptTouchEvent measures each move against the point recorded at
 * ACTION_DOWN and the two slops read in init. Once it intercepts, onTouchEvent forwards the
 * gesture to the pager, replaying the first event it gets as a fake ACTION_DOWN and clearing that
 * state on ACTION_UP or ACTION_CANCEL.
 */
package com.lormedex.feizao.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.lormedex.feizao.R
import com.lormedex.feizao.live.ui.VerticalScrollPager

/**
 * 拦截纵向滑动并将触摸事件转发给VerticalScrollPager的根布局
 */
class ScrollRootLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : CustomerFrameLayout(context, attributeSet) {
    private var scrollSlop = 0
    private lateinit var scrollPager: VerticalScrollPager
    private var touchSlop = 0
    private var downY = 0f
    private var downX = 0f
    /**
     * Non-null while a gesture is being forwarded to the pager; it marks that the fake down has
     * already been sent.
     */
    private var mockActionDown: MotionEvent? = null

    init {
        val vc = ViewConfiguration.get(context)
        scrollSlop = vc.scaledPagingTouchSlop
        val vc2 = ViewConfiguration.get(context)
        touchSlop = vc2.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var result = false
        when (event.actionMasked) {
            // Start point of the gesture, which each later ACTION_MOVE is measured against.
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Intercept only when y moved at least touchSlop, y moved at least 60% of the
                // paging slop, and y moved more than x; e.g. a paging slop of 40 needs y past 24.
                if (Math.abs(event.y - downY) < touchSlop / 1.0f) {
                    result = false
                } else if (Math.abs(event.y - downY) < scrollSlop * 0.6f) {
                    result = false
                } else if (Math.abs(event.x - downX) > Math.abs(event.y - downY)) {
                    result = false
                } else {
                    // Stops ancestors from intercepting the rest of this gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                    result = true
                }
            }
        }

        return result || super.onInterceptTouchEvent(event)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Needs a descendant with id scrollPager; forwarding a touch before inflation would read
        // the lateinit field uninitialized.
        scrollPager = findViewById(R.id.scrollPager)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mockActionDown == null) {
            // 首个事件改为ACTION_DOWN后转发，作为模拟的按下事件
            event.action = MotionEvent.ACTION_DOWN
            mockActionDown = MotionEvent.obtain(event)
            scrollPager.dispatchTouchEvent(mockActionDown)
            return true
        } else {
            // Ending events are forwarded too, then the state resets so the next gesture gets its
            // own fake down.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                scrollPager.dispatchTouchEvent(event)
                mockActionDown = null
                return true
            } else {
                // Returning true keeps the later events of the gesture coming to this view.
                scrollPager.dispatchTouchEvent(event)
                return true
            }
        }

    }
}
