/*
 * Binds a received gift to a row of the sign-gift layout: one text built from the gift's name and
 * count, and its picture loaded from img. Views are looked up on each bind, since the holder keeps
 * no references to them.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.ReceiveGift;

import me.drakeet.multitype.ItemViewBinder;
import tv.guojiang.core.util.ResourceUtils;

/** A gift a user received: its picture, name and count. */
public class UserGiftViewBinder extends ItemViewBinder<ReceiveGift, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; it only holds
        // the inflated view.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_sign_gift, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ReceiveGift gift) {
        ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(ResourceUtils.getString(R.string.sign_gift_name_count, gift.name, gift.num));
        ImageLoader.getInstance().loadImage(holder.itemView.getContext(), (ImageView) holder.itemView.findViewById(R.id.ivImage), gift.img);
    }
}
