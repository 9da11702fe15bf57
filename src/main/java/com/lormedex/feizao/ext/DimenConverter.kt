/*
 * Converts dp to px using the app context's screen density, rounding to the nearest pixel: 3 dp at
 * density 1.5 gives 4.5, rounded to 5.
 */
package com.lormedex.feizao.ext

import tv.guojiang.core.util.ResourceUtils

object DimenConverter {
    fun dpToPx(dp: Int): Int = dpToPx(dp.toDouble())

    @JvmStatic
    fun convert(dp: Int): Int = dpToPx(dp)

    fun dpToPx(dp: Double): Int = Math.round(dp * ResourceUtils.getContext().resources.displayMetrics.density).toInt()
}
