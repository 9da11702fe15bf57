/*
 * Shows recommended tags as text chips and forwards taps, as adapter positions, to an optional
 * listener given at construction. Selection lives in each Tag's selected flag, which the binder
 * reads but never changes. The caller updates the flag and rebinds.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.gj.basemodule.model.Tag;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 推荐标签
 */
public class RecommendTagBinder extends ItemViewBinder<Tag, RecommendTagBinder.TagViewHolder> {

    private OnTagClickListener listener;

    public RecommendTagBinder(OnTagClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected TagViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_recommend_tag, parent, false);
        return new TagViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TagViewHolder holder, @NonNull Tag tag) {
        holder.tagView.setText(tag.name);
        // A selected tag's view is disabled, and a disabled view does not perform clicks, so the
        // listener below fires only for unselected tags.
        holder.tagView.setEnabled(!tag.selected);
        holder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener taps do nothing. The position is read at tap time.
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        TextView tagView;

        TagViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    public interface OnTagClickListener {
        void onItemClick(int position);
    }
}
