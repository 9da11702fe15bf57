package com.lormedex.feizao.ui.widget.recyclerview;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Gives an adapter a new list and tells it only what changed.
 */
public final class DiffListUpdater {

    private DiffListUpdater() {
    }

    public static void update(MultiTypeAdapter adapter, List<?> items, DiffUtil.Callback callback) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        // A copy, so that a caller adding to its list later is seen as a change by the next diff.
        adapter.setItems(new Items(items));
        result.dispatchUpdatesTo(adapter);
    }
}
