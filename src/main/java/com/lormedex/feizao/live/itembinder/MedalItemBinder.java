/*
 * Binds each MedalData to an ImageView made in code, sizing the view to the medal's width and
 * height before loading its url.
 */
package com.lormedex.feizao.live.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.model.MedalData;

import me.drakeet.multitype.ItemViewBinder;

/** A medal of a row of medals, at its size. */
public class MedalItemBinder extends ItemViewBinder<MedalData, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecyclerView.ViewHolder(new ImageView(parent.getContext())) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull MedalData medal) {
        ImageView image = (ImageView) holder.itemView;
        // New layout params on every bind make a recycled view take the new medal's size; the
        // width and height are passed through as pixels, with no dp conversion here.
        image.setLayoutParams(new RecyclerView.LayoutParams(medal.width, medal.height));
        ImageLoader.getInstance().loadImage(image.getContext(), image, medal.url);
    }
}
