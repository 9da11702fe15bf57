/*
 * Draws a plain String item of a MultiType list as a heading. The item_home_title layout must have
 * a TextView as its root, because the inflated view is cast straight to TextView and binding sets
 * the string as its text.
 */
package com.lormedex.feizao.home.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;

import me.drakeet.multitype.ItemViewBinder;

/** A heading of the home list. */
public class SimpleTitleViewBinder extends ItemViewBinder<String, SimpleTitleViewBinder.TitleHolder> {

    @NonNull
    @Override
    protected TitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new TitleHolder((TextView) inflater.inflate(R.layout.item_home_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleHolder holder, @NonNull String title) {
        ((TextView) holder.itemView).setText(title);
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TitleHolder(TextView view) {
            super(view);
        }
    }
}
