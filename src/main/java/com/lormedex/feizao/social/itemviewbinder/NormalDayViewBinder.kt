/*
 * Shows one DailyGift as a day cell in a list built with MultiType's ItemViewBinder.
 * onCreateViewHolder inflates item_normal_day, and onBindViewHolder passes each item to
 * ViewHolder.bind. bind sizes the image, labels the day and sets the selected state from the
 * item's status.
 */
package com.lormedex.feizao.social.itemviewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.ext.DimenConverter
import com.lormedex.feizao.social.model.DailyGift
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_normal_day.*
import me.drakeet.multitype.ItemViewBinder
import tv.guojiang.core.util.ResourceUtils

class NormalDayViewBinder : ItemViewBinder<DailyGift, NormalDayViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: DailyGift) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_normal_day, parent, false))
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: DailyGift) {
            // Day 7 is shown larger and without a top margin
            val size: Int = DimenConverter.convert(if (data.day == 7) 36 else 31)
            // For example, day 3 gets convert(31) for both width and height and a top margin of
            // convert(5), while day 7 gets convert(36) and a margin of 0.
            val topMargin: Int = if (data.day == 7) 0 else DimenConverter.convert(5)
            // The image's existing layout params are changed in place. The cast assumes its parent
            // is a LinearLayout, and any other parent would throw a ClassCastException.
            ivImage.layoutParams.also {
                it.width = size
                it.height = size
            }.let { layoutParams ->
                (layoutParams as LinearLayout.LayoutParams).topMargin = topMargin
            }
            tvDay.text = ResourceUtils.getString(R.string.day_index, getDay(data.day))

            // Only status 1 selects the image. Any other value clears it, so a recycled holder
            // does not keep an earlier item's state.
            val selected: Boolean = data.status == 1
            ivImage.setSelected(selected)
        }

        // Chinese numeral for the day index; anything else counts as day 7
        private fun getDay(day: Int): String {
            return when (day) {
                1 -> "一"
                2 -> "二"
                3 -> "三"
                4 -> "四"
                5 -> "五"
                6 -> "六"
                else -> "七"
            }
        }
    }
}
