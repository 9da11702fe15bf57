package com.lormedex.feizao.live.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;

/**
 * The camera's colour filters, one a cell; a tap selects one, keeps it as the user's filter and
 * hands its colour table (a small bitmap of its tint; none for the original) to the listener.
 */
public class LiveFilterAdapter extends RecyclerView.Adapter<LiveFilterAdapter.Holder> {

    private static final String[] NAMES = {"原图", "自然", "清新", "浪漫", "复古"};
    private static final int[] TINTS = {0, 0xFFFFE0C8, 0xFFD8F4FF, 0xFFFFD6E8, 0xFFE8D2A8};

    public interface OnFilterSelectedListener {
        void onFilterSelected(Bitmap bitmap);
    }

    private final Context context;
    private OnFilterSelectedListener listener;
    private int selected;

    public LiveFilterAdapter(Context context) {
        this.context = context;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedFilter(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(NAMES[position], position == selected, v -> select(holder.getAdapterPosition()));
    }

    private void select(int position) {
        setSelectedFilter(position);
        UserInfoConfig.getInstance().updateTxFilter(position);
        if (listener != null) {
            listener.onFilterSelected(table(position));
        }
    }

    /** The filter's colour table: a small bitmap of its tint, none for the original. */
    public static Bitmap table(int position) {
        Bitmap table = null;
        if (TINTS[position] != 0) {
            table = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            table.eraseColor(TINTS[position]);
        }
        return table;
    }

    @Override
    public int getItemCount() {
        return NAMES.length;
    }

    /** A cell of the camera's lists (filters, effects): its name, pink when selected. */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(Context context) {
            super(new TextView(context));
            name = (TextView) itemView;
            name.setGravity(Gravity.CENTER);
            name.setPadding(24, 24, 24, 24);
        }

        void bind(String text, boolean selected, View.OnClickListener onClick) {
            name.setText(text);
            name.setTextColor(selected ? Color.parseColor("#ff79b4") : Color.parseColor("#f9f9f9"));
            name.setOnClickListener(onClick);
        }
    }
}
