/*
 * Binds a HotRecommendBean as a horizontal list of anchors inside a single row. The holder sets up
 * the layout manager and the 7 dp spacing once, when it is created. Each bind then builds a new
 * adapter and anchor binder, registers the binder and fills the adapter with item.list.
 */
package com.lormedex.feizao.home.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.HotRecommendBean;
import com.lormedex.feizao.ui.widget.recyclerview.HorizontalItemSpaceDecoration;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.guojiang.core.util.ResourceUtils;

/**
 * 排行item
 *
 */
public class TopTenViewBinder extends ItemViewBinder {

    @NonNull
    @Override
    protected TopTenViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected TopTenViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_recommend_top_10_theme_9, parent, false);
        return new TopTenViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindTopTen((TopTenViewHolder) holder, (HotRecommendBean) item);
    }

    protected void bindTopTen(@NonNull TopTenViewHolder holder, @NonNull HotRecommendBean item) {
        Context context = holder.itemView.getContext();
        // A new adapter is made on every bind and replaces the one the recycled holder had.
        MultiTypeAdapter multiAdapter = new MultiTypeAdapter();
        AnchorRecommendBinder anchorBinder = new AnchorRecommendBinder(context, 2, true);
        anchorBinder.setCompactWidth(true);
        anchorBinder.setSquareBgEnabled(true);
        multiAdapter.register(AnchorBean.class, anchorBinder);
        holder.recyclerView.setAdapter(multiAdapter);
        // Items are set after the adapter is attached, so the list is shown from this bind's data.
        multiAdapter.setItems(item.list);
    }

    /**
     * Item View Holder
     *
     */
    static class TopTenViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public TopTenViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // Horizontal and not reversed, so the first anchor in item.list sits at the left.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            // Added in the constructor rather than in bindTopTen, so a reused holder never stacks
            // extra spacing.
            recyclerView.addItemDecoration(new HorizontalItemSpaceDecoration(ResourceUtils.dp2px(7), false, false));

        }
    }

}
