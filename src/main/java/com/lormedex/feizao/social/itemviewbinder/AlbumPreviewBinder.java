/*
 * Binds AlbumBean items into preview thumbnails for a MultiType list. It picks one of two layouts
 * when a view is created, then fills the image and an extra-count badge when each item is bound.
 * An optional OnPhotoClickListener, set after construction through setListener, receives the
 * adapter position of a tapped item.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.guojiang.base.config.FlavorConfig;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 他人相册预览
 */
public class AlbumPreviewBinder extends ItemViewBinder<AlbumBean, AlbumPreviewBinder.AlbumViewHolder> {

    private Context context;
    /**
     * Stays null until setListener is called, and taps are ignored while it is null.
     */
    private OnPhotoClickListener listener;

    public AlbumPreviewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected AlbumViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = null;
        // When flavorType is 7 the _7 layout is used. AlbumViewHolder looks up tv_photo_count and
        // iv_avatar the same way in either layout.
        if (7 == FlavorConfig.getInstance().flavorType) {
            root = inflater.inflate(R.layout.item_others_gallery_preview_7, parent, false);
        } else {
            root = inflater.inflate(R.layout.item_others_gallery_preview, parent, false);
        }
        return new AlbumViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull AlbumViewHolder holder, @NonNull AlbumBean albumBean) {
        int extra = albumBean.getExtraCount();
        // Zero or a negative count hides the badge, and a count of 5 shows "+5". GONE, unlike
        // INVISIBLE, also frees the badge's space.
        if (extra > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText("+" + extra);
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not at bind time, so it matches
                    // the item's current place after earlier items are inserted or removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // icon_loading_mini is passed as both the placeholder and the error image.
        ImageLoader.getInstance().loadImage(context, holder.avatarView, albumBean.getUrl(), R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
    }

    public void setListener(OnPhotoClickListener _listener) {
        this.listener = _listener;
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView countView;
        CornerImageView avatarView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tv_photo_count);
            avatarView = (CornerImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }

    public interface OnPhotoClickListener {
        void onItemClick(int position);
    }

}
