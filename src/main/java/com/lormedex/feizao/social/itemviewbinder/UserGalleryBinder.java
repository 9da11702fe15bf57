/*
 * Binds AlbumBean items into user gallery thumbnails, loading each URL with a loading placeholder.
 * Taps on the image go to the listener given at construction. The listener receives only the
 * adapter position, and the caller looks the item up itself.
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
public class UserGalleryBinder extends ItemViewBinder<AlbumBean, UserGalleryBinder.UserGalleryViewHolder> {

    private Context context;
    /**
     * May be null, in which case taps are ignored.
     */
    private UserGalleryClickListener listener;

    public UserGalleryBinder(Context context, UserGalleryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected UserGalleryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Uses the same layout as UserGalleryUrlBinder, and both look up iv_avatar.
        View root = inflater.inflate(R.layout.item_user_gallery_preview, parent, false);
        return new UserGalleryViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull UserGalleryViewHolder holder, @NonNull AlbumBean media) {
        // icon_loading_mini is used as both the placeholder and the error image.
        ImageLoader.getInstance().loadImage(context, holder.imageView, media.getUrl(), R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it follows any inserts or removals
                    // since binding.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }

        });
    }

    static class UserGalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        UserGalleryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_avatar);
        }
    }

    public interface UserGalleryClickListener {
        void onItemClick(int position);
    }
}
