/*
 * Shows each effect in a cell built by the filter list's Holder, so both camera lists look alike.
 * A tap downloads the effect in that cell. On success, that cell becomes the selected one and the
 * whole list rebinds to recolour. A success event then goes out on EventBus, and the listener gets
 * the downloaded file's path. A failed download posts only a failure event and leaves the
 * selection as it was. setData replaces the effects but keeps the selected index.
 */
package com.lormedex.feizao.live.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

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
public class LiveBeautyEffectAdapter extends RecyclerView.Adapter<LiveFilterAdapter.Holder> {

    public interface OnEffectSelectedListener {
        void onEffectSelected(String path, int position);
    }

    private final Context context;
    private final List<LiveBeautyEffect> effects = new ArrayList<>();
    private OnEffectSelectedListener listener;
    /**
     * -1 means nothing is selected yet, so on the first bind no cell matches position == selected
     * and every name is drawn in the plain colour.
     */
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
    public LiveFilterAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is a bare TextView made by the filter adapter's Holder, so no layout is
        // inflated and every cell has the same view type.
        return new LiveFilterAdapter.Holder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveFilterAdapter.Holder holder, int position) {
        // The click reads getAdapterPosition when tapped, not the position captured here, so a
        // recycled or moved cell downloads the effect it shows at that moment.
        holder.bind(effects.get(position).name, position == selected, v -> download(holder.getAdapterPosition()));
    }

    private void download(int position) {
        LiveBeautyEffect effect = effects.get(position);
        // The first lambda handles the downloaded result and the second any error; the selection
        // changes only on the success path.
        FileDownloader.download(context, "effects", effect.url, effect.md5).subscribe(result -> {
            selected = position;
            // Both the previously selected cell and the new one must be redrawn, so the whole list
            // is notified rather than one item.
            notifyDataSetChanged();
            EventBus.getDefault().post(new OnDownloadEffectSuccessEvent(effect, position));
            // With no listener set, the selection and the success event still happen; only the
            // path goes unused.
            if (listener != null) {
                listener.onEffectSelected(result.file.getPath(), position);
            }
        }, error -> EventBus.getDefault().post(new OnDownloadEffectFailureEvent(effect, position)));
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }
}
