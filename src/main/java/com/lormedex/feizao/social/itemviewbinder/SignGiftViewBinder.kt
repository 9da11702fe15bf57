/*
 * Shows one Gift as a sign-in gift row. The view is inflated from item_sign_gift. bind then sets
 * the gift's label and loads its picture.
 */
package com.lormedex.feizao.social.itemviewbinder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.social.model.Gift
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_sign_gift.*
import me.drakeet.multitype.ItemViewBinder
import tv.guojiang.core.util.ResourceUtils

class SignGiftViewBinder : ItemViewBinder<Gift, SignGiftViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: Gift) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_sign_gift, parent, false))
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: Gift) {
            // The name and count are placed into the sign_gift_name_count format, and the result
            // is parsed as HTML. Markup in the resource string therefore renders as styled text.
            tvName.text = Html.fromHtml(ResourceUtils.getString(R.string.sign_gift_name_count, data.name, data.num))
            // The image at data.img is loaded into ivImage through the shared ImageLoader
            // instance, using the row view's context.
            ImageLoader.getInstance().display(containerView.context, ivImage, data.img)
        }
    }
}
