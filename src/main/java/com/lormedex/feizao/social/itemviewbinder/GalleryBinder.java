/*
 * Binds AlbumBean items into gallery cells that load each URL as a plain image and report taps to
 * the listener given at construction. The listener only receives the tapped item's adapter
 * position, and the caller maps that back to its own list.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.image.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 与照片集对应
 */
public class GalleryBinder extends ItemViewBinder<AlbumBean, GalleryBinder.GalleryViewHolder> {

    private Context context;
    /**
     * This is called without a null check, so the constructor must get a non-null listener or a
     * tap will throw.
     */
    private OnItemClickListener listener;

    public GalleryBinder(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GalleryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_others_gallery, parent, false);
        return new GalleryViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GalleryViewHolder holder, @NonNull AlbumBean albumBean) {
        // No placeholder or error image is passed here, unlike the other image binders in this
        // package.
        ImageLoader.getInstance().loadPlainImage(context, holder.avatarView, albumBean.getUrl());
        // Only the image reacts to taps, not the whole item view. getAdapterPosition is read at
        // tap time, so it reflects later inserts or removals. It returns RecyclerView.NO_POSITION
        // (-1) if the item has left the adapter.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    static class GalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;

        GalleryViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
