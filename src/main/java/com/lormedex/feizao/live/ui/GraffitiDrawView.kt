/*
 * A drawing surface where the user taps or drags to place copies of one gift image. setGiftInfo
 * supplies the bitmap, either from the shared GraffitiAnimation.bitmapHashMap cache or by loading
 * it off the main thread. Touch events add positions to one list, with a cap of maxCount, and pass
 * that same list to onPointsChanged. onDraw paints the bitmap centred on each stored position.
 * clear empties the list and sets a flag so the next draw only wipes the canvas.
 */
package com.lormedex.feizao.live.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.lormedex.feizao.ext.DimenConverter
import com.lormedex.feizao.live.model.GraffitiPosition
import com.lormedex.feizao.live.model.LiveGift
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.ImageUtils
import com.gj.basemodule.utils.ScreenUtils
import tv.guojiang.core.keyboard.util.StatusBarUtil
import tv.guojiang.core.log.Logger
import tv.guojiang.core.rx.SchedulerTransformer
import tv.guojiang.core.util.ResourceUtils

import io.reactivex.Observable

/**
 * 画布---画涂鸦语法的位置
 */
class GraffitiDrawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    companion object {
        val GIFT_SIZE = DimenConverter.dpToPx(40) //礼物的尺寸
        val GIFT_SPACE = DimenConverter.dpToPx(25) // 礼物间间距
        val SCREEN_WIDTH = ScreenUtils.getScreenWidth(ResourceUtils.getContext())
        val STATUS_BAR_HEIGHT = StatusBarUtil.getStatusBarHeight(ResourceUtils.getContext())

        /** The side of a drawn gift, in px. */
        fun graffitiSize() = GIFT_SIZE
    }

    private val TAG = "GraffitiDrawView"
    private var bitmap: Bitmap? = null
    private val maxCount = 100
    private var positions = ArrayList<GraffitiPosition>()
    private var density = context.resources.displayMetrics.density
    private var lastX: Int = 0
    private var lastY: Int = 0
    private var cleared: Boolean = false
    private var currentGift: LiveGift? = null

    /**
     * Receives the live positions list itself, not a copy, after each add or clear; getPositions
     * also returns that same instance.
     */
    var onPointsChanged: ((ArrayList<GraffitiPosition>) -> Unit)? = null

    /**
     * 清空
     */
    fun clear() {
        // The flag makes the next onDraw wipe the canvas and return. onDraw then resets it, so the
        // draw after that paints the now-empty list as usual.
        cleared = true
        positions.clear()
        invalidate()
        onPointsChanged?.invoke(positions)
    }

    /**
     * 获取所有位置
     */
    fun getPositions(): ArrayList<GraffitiPosition> {
        return positions
    }

    /**
     * 设置礼物信息
     */
    @SuppressLint("CheckResult")
    fun setGiftInfo(gift: LiveGift) {
        currentGift = gift
        // 获取图片资源
        if (GraffitiAnimation.bitmapHashMap[gift.id] != null) {
            bitmap = GraffitiAnimation.bitmapHashMap[gift.id]
            // A redraw is only requested when there are positions, since with none onDraw has
            // nothing to paint.
            if (positions.size > 0) {
                postInvalidate()
            }
        } else {
            Observable.just(gift.img)
                    // 加载图片转Bitmap
                    .map { ImageLoader.getInstance().loadBitmap(ResourceUtils.getContext(), it) }
                    .compose(SchedulerTransformer())
                    .subscribe({
                        val newBitmap = ImageUtils.scaleBitmap(it, GIFT_SIZE, GIFT_SIZE)
                        GraffitiAnimation.bitmapHashMap[gift.id] = newBitmap
                        // A slow load for an earlier gift still fills the cache, but the identity
                        // check stops it from replacing the bitmap of a gift chosen later.
                        if (currentGift === gift) {
                            bitmap = newBitmap
                            if (positions.size > 0) {
                                postInvalidate()
                            }
                        }
                    }, {
                        Logger.info(TAG, "graffiti draw 002:${it.message ?: "throwable"}")
                    })
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Clears a saved layer to transparent, then returns without drawing any gifts for this
        // frame.
        if (cleared) {
            val paint = Paint()
            paint.color = Color.TRANSPARENT
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            val saveCount = canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)
            canvas.restoreToCount(saveCount)
            cleared = false
            return
        }
        if (bitmap == null) {
            return
        }
        if (positions.size >= maxCount) {
            Toast.makeText(context, "涂鸦最多发送${maxCount}个，超出最大限制", Toast.LENGTH_SHORT).show()
        }
        positions.forEach {
            // Positions are stored divided by density, so multiplying by density turns them back
            // into px. Subtracting half of GIFT_SIZE centres the image on the touch point.
            val x = it.x * density - GIFT_SIZE / 2
            // The y value came from rawY, which is in screen coordinates. Subtracting the status
            // bar height and a further 42dp shifts it into this view's space.
            val y = it.y * density - STATUS_BAR_HEIGHT - DimenConverter.dpToPx(42) - GIFT_SIZE / 2
            canvas.drawBitmap(bitmap!!, x, y, null)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                Logger.info(TAG, "lastX:$lastX--lastY:$lastY")
                if (positions.size < maxCount) {
                    positions.add(adjustPos(lastX, lastY))
                    invalidate()
                    onPointsChanged?.invoke(positions)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.rawX.toInt()
                val moveY = event.rawY.toInt()
                Logger.info(TAG, "moveX:$moveX--moveY:$moveY")
                // The bounds check uses the view-local event.x and event.y, but the spacing test
                // below uses raw screen coordinates.
                if (event.y.toInt() in 0..height && event.x.toInt() in 0..width) {
                    if (bitmap == null) return true
                    // Straight-line distance from the last placed point. For example, with
                    // GIFT_SPACE at 75px, a move of (60, 45) gives exactly 75 and adds a point.
                    val juli = Math.sqrt(((moveX - lastX) * (moveX - lastX) + (moveY - lastY) * (moveY - lastY)).toDouble())
                    // 两个礼物不叠起来
                    if (juli >= GIFT_SPACE && positions.size < maxCount) {
                        positions.add(adjustPos(moveX, moveY))
                        invalidate()
                        onPointsChanged?.invoke(positions)
                        // The anchor moves only when a point is added, so slow drags build up
                        // distance until the next gift fits.
                        lastX = moveX
                        lastY = moveY
                    }
                }
            }
        }
        return true
    }

    private fun adjustPos(x: Int, y: Int): GraffitiPosition {
        // Only x is clamped, to the range [GIFT_SIZE/2, width - GIFT_SIZE/2]. For example, with
        // width 1080 and GIFT_SIZE 120, x = 1050 becomes 1020 and x = 30 becomes 60.
        val tempx = when (true) {
            (x + GIFT_SIZE / 2 > width) -> width - GIFT_SIZE / 2
            (x < GIFT_SIZE / 2) -> GIFT_SIZE / 2
            else -> x
        }
        // The stored values are density-independent. With density 3, an x of 1020 is stored as
        // 340.
        return GraffitiPosition(tempx.toFloat() / density, y.toFloat() / density)
    }

}
