/*
 * Hands vertical drags that start over its children to the VerticalScrollPager child with id
 * scrollPager, while that pager reports it can scroll. onInterceptTouchEvent remembers the down
 * point and takes over a move once it is mostly vertical. onTouchEvent then replays the gesture to
 * the pager, starting with a synthetic ACTION_DOWN.
 */
package com.lormedex.feizao.live.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.lormedex.feizao.R

class RootTouchLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    private var scrollSlop: Int
    private var touchSlop: Int

    init {
        val configuration = ViewConfiguration.get(context)
        scrollSlop = configuration.scaledPagingTouchSlop
        val touchConfiguration = ViewConfiguration.get(context)
        touchSlop = touchConfiguration.scaledTouchSlop
    }

    // This is set in onFinishInflate, so a touch before inflation finishes would throw because it
    // is still uninitialised.
    private lateinit var scrollPager: VerticalScrollPager

    private var downX = 0f
    private var downY = 0f

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!scrollPager.canScroll()) {
            return super.onInterceptTouchEvent(event)
        }
        if (!scrollPager.canScroll()) {
            return super.onInterceptTouchEvent(event)
        }

        var intercept = false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                downX = event.x
            }

            // A move is intercepted when vertical travel reaches 0.6 of the paging slop and is at
            // least the horizontal travel. With a slop of 32px, dy 25 and dx 10 intercepts, while
            // dy 25 and dx 30 does not.
            MotionEvent.ACTION_MOVE ->
                // 拦截响应移动事件
                if (!(Math.abs(event.y - downY) < scrollSlop * 0.6f
                                || Math.abs(event.x - downX) > Math.abs(event.y - downY))) {
                    intercept = true
                    // This stops ancestors from stealing the rest of this gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
        }
        if (intercept) {
            return true
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        scrollPager = findViewById<View>(R.id.scrollPager) as VerticalScrollPager
    }

    private var mockActionDown: MotionEvent? = null
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The first event after interception is a MOVE, so it is rewritten as ACTION_DOWN, which
        // changes the event itself. A copy is sent so the pager begins a fresh gesture, and UP or
        // CANCEL clears the marker for the next gesture.
        if (mockActionDown == null) {
            event.action = MotionEvent.ACTION_DOWN
            mockActionDown = MotionEvent.obtain(event)
            scrollPager.dispatchTouchEvent(mockActionDown)
        } else {
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                scrollPager.dispatchTouchEvent(event)
                mockActionDown = null
            } else {
                scrollPager.dispatchTouchEvent(event)
            }
        }

        return true
    }
}
