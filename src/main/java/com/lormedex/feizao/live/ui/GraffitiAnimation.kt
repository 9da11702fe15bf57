/*
 * Shows a graffiti gift on a GraffitiDisplayView. play parses the sender's screen size, then takes
 * the gift bitmap from a cache shared by all instances or loads it through GraffitiBitmapFetcher.
 * It draws the bitmap at the gift's points and calls the finish callback once the gift's display
 * time has passed. Each instance counts itself as an owner of the cache, and only the last destroy
 * recycles it.
 */
package com.lormedex.feizao.live.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lormedex.feizao.live.model.OnSendGifBean
import com.gj.basemodule.utils.ImageUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.HashMap
import tv.guojiang.core.log.Logger
import tv.guojiang.core.rx.SchedulerTransformer

class GraffitiAnimation(private val graffitiDisplayView: GraffitiDisplayView) : LifecycleObserver {
    private val tag = "GraffitiAnimation"

    companion object{
        @JvmField
        var bitmapHashMap=HashMap<String, Bitmap>()

        /** The instances not yet destroyed, which may still be drawing a cached bitmap. */
        private var owners = 0
    }

    init {
        // Pairs with the decrement in destroy, so the cache is only recycled after every
        // constructed instance has been destroyed.
        owners++
    }

    interface FinishCallBack {
        fun playFinish()
    }

    @SuppressLint("CheckResult")
    fun play(giftBean: OnSendGifBean, finishCallback: FinishCallBack) {
        // Converts seconds to milliseconds, e.g. a time of 3 gives 3000 ms.
        val showTime = giftBean.graffitiInfo.time * 1000L
        Logger.info(tag, "graffiti gift 002:$showTime")
        val screen = giftBean.graffitiInfo.screen
        var width = 0f
        var height = 0f
        try {
            // The screen is expected as "WxH", e.g. "360x640" gives 360 and 640. A missing part or
            // a non-number throws, and the gift then ends at once without drawing.
            width = screen.split("x")[0].toFloat()
            height = screen.split("x")[1].toFloat()
        } catch (e: Exception) {
            Logger.error(tag, "graffiti gift 007 error:$showTime")
            finishCallback.playFinish()
            return
        }

        // Gifts that share a pId reuse one cached bitmap without loading it again.
        if (bitmapHashMap[giftBean.pId] != null) {
            Logger.info(tag, "graffiti gift 003:" + giftBean.pId)
            val bitmap = bitmapHashMap[giftBean.pId]!!
            showGraffiti(bitmap, width, height, giftBean, showTime, finishCallback)
        } else {
            // On a miss, the fetcher loads the image inside map. A load failure reaches the error
            // consumer, which still calls playFinish, so the caller is told the play ended either
            // way.
            Observable.just(giftBean).map(GraffitiBitmapFetcher(giftBean)).compose(SchedulerTransformer()).subscribe(
                Consumer<Any> {
                    handleBitmap(it as Bitmap, width, height, giftBean, showTime, finishCallback)
                },
                Consumer<Any> {
                    handleError(it as Throwable)
                    finishCallback.playFinish()
                }
            )
        }
    }

    private fun handleBitmap(bitmap: Bitmap, width: Float, height: Float, giftBean: OnSendGifBean, showTime: Long, finishCallback: FinishCallBack) {
        // Scales to the square graffiti size before caching, so it matches the half-size offset
        // GraffitiDisplayView uses to centre each copy.
        val bitmap1 = ImageUtils.scaleBitmap(bitmap, GraffitiDrawView.graffitiSize(), GraffitiDrawView.graffitiSize())
        bitmapHashMap[giftBean.pId] = bitmap1
        Logger.info(tag, "graffiti gift 004:" + giftBean.pId)
        showGraffiti(bitmap1, width, height, giftBean, showTime, finishCallback)
    }

    private fun handleError(it: Throwable) {
        Logger.info(tag, "graffiti gift 005:" + (it.message ?: "throwable"))
    }

    private fun showGraffiti(bitmap: Bitmap, width: Float, height: Float, giftBean: OnSendGifBean, showTime: Long, finishCallback: FinishCallBack) {
        graffitiDisplayView.visibility = View.VISIBLE
        graffitiDisplayView.setBitmap(bitmap)
        graffitiDisplayView.display(width, height, giftBean.graffitiInfo.xyList)
        // After showTime ms on the view's handler, the callback runs first, then the points are
        // cleared and the view is hidden.
        graffitiDisplayView.postDelayed({
            finishCallback.playFinish()
            graffitiDisplayView.clear()
            graffitiDisplayView.visibility = View.GONE
            Logger.info(tag, "graffiti gift 006:play finish")
        }, showTime)
    }

    /**
     * Because the map is shared, the last instance destroyed recycles the cached bitmaps of all.
     * Later plays load them again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        if (--owners > 0) {
            return
        }
        for (key in bitmapHashMap.keys) {
            val bitmap = bitmapHashMap[key]
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        bitmapHashMap.clear()
    }

}
