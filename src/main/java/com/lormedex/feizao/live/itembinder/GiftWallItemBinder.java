/*
 * Binds each ReceiveGift to a bare ImageView created in code and loads its img through
 * ImageLoader; there is no layout file and no click handling.
 */
package com.lormedex.feizao.live.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.live.model.ReceiveGift;

import me.drakeet.multitype.ItemViewBinder;

/** A gift of the gift wall: its picture. */
public class GiftWallItemBinder extends ItemViewBinder<ReceiveGift, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
        // ImageView gets no layout params here.
        return new RecyclerView.ViewHolder(new ImageView(parent.getContext())) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ReceiveGift gift) {
        ImageLoader.getInstance().loadImage(holder.itemView.getContext(), (ImageView) holder.itemView, gift.img);
    }
}
