/*
 * Shows the quick-reply lines in a horizontal RecyclerView and hands a tapped line to the
 * listener. bind builds the adapter over the shared list, and setData replaces that list and
 * refreshes the adapter; data set before bind is kept and shown once bind runs.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The quick-reply lines of the room: a tap sends the line. */
public class QuickReplyView {

    public interface OnQuickReplyListener {
        void onQuickReply(String message);
    }

    private final Context context;
    private final List<String> lines = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public QuickReplyView(Context context) {
        this.context = context;
    }

    public void bind(RecyclerView list, OnQuickReplyListener listener) {
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(context)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Read at bind time, so the click sends the line this row shows now, even after
                // the row is recycled.
                String line = lines.get(position);
                ((TextView) holder.itemView).setText(line);
                holder.itemView.setOnClickListener(v -> listener.onQuickReply(line));
            }

            @Override
            public int getItemCount() {
                return lines.size();
            }
        };
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    public void setData(List<String> data) {
        lines.clear();
        // data must not be null, since addAll throws on a null collection.
        lines.addAll(data);
        // Null until bind runs, so no refresh is needed before then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
