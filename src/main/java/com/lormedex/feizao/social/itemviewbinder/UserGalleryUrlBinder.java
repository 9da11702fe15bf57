/*
 * Shows the same gallery cell as UserGalleryBinder, but for items that are bare URL strings rather
 * than AlbumBean objects. Each string goes straight to the image loader, and taps report the
 * adapter position to an optional listener.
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
import com.gj.basemodule.image.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 与照片集对应
 */
public class UserGalleryUrlBinder extends ItemViewBinder<String, UserGalleryUrlBinder.UrlViewHolder> {

    private Context context;
    /**
     * May be null, in which case taps are ignored.
     */
    private UrlItemClickListener listener;

    public UserGalleryUrlBinder(Context context, UrlItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected UrlViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_user_gallery_preview, parent, false);
        return new UrlViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull UrlViewHolder holder, @NonNull String media) {
        // The item string itself is the image URL, and icon_loading_mini is both the placeholder
        // and the error image.
        ImageLoader.getInstance().loadImage(context, holder.imageView, media, R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time. It is RecyclerView.NO_POSITION (-1) if the
                    // item has been removed from the adapter.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }

        });
    }

    static class UrlViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        UrlViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_avatar);
        }
    }

    public interface UrlItemClickListener {
        void onItemClick(int position);
    }
}
