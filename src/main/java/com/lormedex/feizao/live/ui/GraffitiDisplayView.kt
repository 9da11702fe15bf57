/*
 * Draws one bitmap at each point of a graffiti path. display rescales the sender's points to this
 * view and stores them, onDraw draws the bitmap centred on each point, and clear empties the list.
 * setBitmap must come before display, since onDraw reads the lateinit bitmap whenever points
 * exist.
 */
package com.lormedex.feizao.live.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.lormedex.feizao.live.model.GraffitiPosition
import java.util.ArrayList
import kotlin.math.min

class GraffitiDisplayView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attributeSet, defStyleAttr) {
    private val positions = ArrayList<GraffitiPosition>()
    private lateinit var bitmap: Bitmap
    private val density = context.resources.displayMetrics.density
    /**
     * Half the side of the square bitmap, used to centre each copy on its point.
     */
    private val space = GraffitiDrawView.graffitiSize() / 2
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    fun clear() {
        positions.clear()
    }

    fun display(widthDp: Float, heightDp: Float, path: ArrayList<Float>) {
        // Gives the scale from sender dp to this view's dp. Taking the smaller axis ratio keeps
        // the aspect, e.g. a 360x640 dp view showing a 360x720 sender gives min(1, 0.889) = 0.889.
        var min = min(width / density / widthDp, height / density / heightDp)
        // The path is a flat list of x,y pairs, so a trailing odd value is ignored.
        val count = path.size / 2
        for (i in 0 until count) {
            val x = path[i * 2] * min
            val y = path[i * 2 + 1] * min
            positions.add(GraffitiPosition(x, y))
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        positions.forEach {
            // Stored points are in dp, so they are turned into pixels here.
            canvas.drawBitmap(bitmap, it.x * density - space, it.y * density - space, null)
        }
    }
}
