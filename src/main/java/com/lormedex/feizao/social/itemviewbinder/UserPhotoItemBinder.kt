/*
 * Binds album cells: each bean shows its remote url, or else its local path as a file uri, and a
 * bean with neither shows the add view instead. A click hands the bean and its current adapter
 * position to the listener given by the owner.
 */
package com.lormedex.feizao.social.itemviewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.lormedex.feizao.R
import com.lormedex.feizao.model.AlbumBean
import me.drakeet.multitype.ItemViewBinder

/** A cell of the user's album: the "add" cell first (a bean with no picture), then the photos. */
class UserPhotoItemBinder(private val context: Context, private val listener: (AlbumBean, Int) -> Unit) :
        ItemViewBinder<AlbumBean, UserPhotoItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_user_photo, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: AlbumBean) {
        val picture = item.url ?: item.path?.let { "file://$it" }
        holder.add.visibility = if (picture == null) View.VISIBLE else View.GONE
        if (picture == null) {
            // Clears what a reused holder showed before, so an add cell shows no old photo.
            holder.image.tag = null
            holder.image.setImageDrawable(null)
        } else {
            ImageLoader.getInstance().loadImage(context, holder.image, picture, R.drawable.icon_loading_mini, R.drawable.icon_loading_mini)
        }
        // The position is read when the cell is clicked, not when it is bound, so it stays correct
        // after items move.
        holder.itemView.setOnClickListener { listener(item, getPosition(holder)) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_photo)
        val add: View = itemView.findViewById(R.id.tv_add)
    }
}
