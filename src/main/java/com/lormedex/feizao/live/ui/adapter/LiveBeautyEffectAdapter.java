package com.lormedex.feizao.live.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.LiveBeautyEffect;
import com.live.event.OnDownloadEffectFailureEvent;
import com.live.event.OnDownloadEffectSuccessEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.guojiang.core.util.FileDownloader;

/**
 * The camera's effects (stickers), one a cell; a tap downloads the effect (once, checked by its
 * MD5), tells the download's end as an event and hands the effect's file to the listener.
 */
public class LiveBeautyEffectAdapter extends RecyclerView.Adapter<LiveBeautyEffectAdapter.Holder> {

    public interface OnEffectSelectedListener {
        void onEffectSelected(String path, int position);
    }

    private final Context context;
    private final List<LiveBeautyEffect> effects = new ArrayList<>();
    private OnEffectSelectedListener listener;
    private int selected = -1;

    public LiveBeautyEffectAdapter(Context context) {
        this.context = context;
    }

    public void setOnEffectSelectedListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(List<LiveBeautyEffect> data) {
        effects.clear();
        effects.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setPadding(24, 24, 24, 24);
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(effects.get(position).name);
        holder.name.setTextColor(position == selected ? Color.parseColor("#ff79b4") : Color.parseColor("#f9f9f9"));
        holder.name.setOnClickListener(v -> download(holder.getAdapterPosition()));
    }

    private void download(int position) {
        LiveBeautyEffect effect = effects.get(position);
        FileDownloader.download(context, "effects", effect.url, effect.md5).subscribe(result -> {
            selected = position;
            notifyDataSetChanged();
            EventBus.getDefault().post(new OnDownloadEffectSuccessEvent(effect, position));
            if (listener != null) {
                listener.onEffectSelected(result.file.getPath(), position);
            }
        }, error -> EventBus.getDefault().post(new OnDownloadEffectFailureEvent(effect, position)));
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = (TextView) view;
        }
    }
}
