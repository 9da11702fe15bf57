/*
 * Plays a countdown number on one ImageView. play loads the image for the given number and runs a
 * two-phase pulse, and stop cancels the pulse and hides the view. The AnimatorSet is built once in
 * init and reused by every play call.
 */
package com.lormedex.feizao.live.pk

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.widget.ImageView
import com.lormedex.feizao.common.Utils

class PKCountDownAnimation(private val target: ImageView) {
    private val animatorSet: AnimatorSet = AnimatorSet()

    init {
        var phASet1: ObjectAnimator?
        var phASet2: ObjectAnimator?

        phASet1 = ObjectAnimator.ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f))
        phASet1.duration = 450
        phASet2 = ObjectAnimator.ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f))
        phASet2.duration = 450

        // Phase one fades in while growing to 1.2x, and phase two shrinks back to 1x, so one pulse
        // lasts 450 + 450 = 900 ms.
        animatorSet.play(phASet2).after(phASet1)
    }

    fun play(time: Int) {
        // The image name is built from the number, e.g. 3 gives "pk_cd_3".
        val bitmap = Utils.getBitmapByName("pk_cd_$time")
        target.setImageBitmap(bitmap)

        // Keeps the new image from showing at its old alpha before the fade-in begins.
        target.alpha = 0f
        target.visibility = View.VISIBLE
        animatorSet.start()
    }

    fun stop() {
        animatorSet?.run {
            if (isRunning)
                cancel()
        }
        target.visibility = View.GONE
    }
}
