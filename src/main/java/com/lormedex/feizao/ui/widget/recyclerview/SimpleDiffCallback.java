/*
 * Lets subclasses compare list items directly: the position-based DiffUtil methods look up the two
 * items and pass them to the abstract item methods. The sizes come from the two lists as given.
 */
package com.lormedex.feizao.ui.widget.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * A DiffUtil callback over two lists that compares their items, not their positions.
 */
public abstract class SimpleDiffCallback extends DiffUtil.Callback {

    private final List<?> oldItems;
    private final List<?> newItems;

    public SimpleDiffCallback(List<?> oldItems, List<?> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    /**
     * Whether both items stand for the same entry, for example the same id; DiffUtil uses it to
     * find moves, inserts and removals.
     */
    public abstract boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem);

    /**
     * Called only for pairs already judged the same entry; false makes the row rebind.
     */
    public abstract boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem);

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // Positions index the lists passed to the constructor, old and new respectively.
        return areItemsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return areContentsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
    }
}
