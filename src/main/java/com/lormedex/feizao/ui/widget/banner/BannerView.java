/*
 * Pages through pictures with a horizontal RecyclerView that a snap helper stops on whole pages,
 * each page an ImageView that fills the banner. Filling and click handling are left to the
 * caller's adapter and listener. One Runnable drives auto-play: schedule cancels it and posts it
 * again, and showNext scrolls one page ahead, wrapping to the first, then calls schedule again.
 * This keeps going only while auto-play is on, there are at least two items and the view is
 * attached.
 */
package com.lormedex.feizao.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of pictures shown one at a time, swiped or turned every few seconds when auto-play is on.
 * The caller fills each picture ({@link FitItemAdapter}) and hears the taps.
 */
public class BannerView extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 4000;

    public interface FitItemAdapter {
        void fit(ImageView imageView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final RecyclerView pager;
    /**
     * Used only for the page count; pages are filled by position through fitItemAdapter, so the
     * caller looks up its own item.
     */
    private final List<Object> data = new ArrayList<>();
    private FitItemAdapter fitItemAdapter;
    private OnItemClickListener onItemClickListener;
    private boolean autoPlayable;
    /**
     * A single instance, so removeCallbacks can cancel the pending turn.
     */
    private final Runnable next = this::showNext;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        pager.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Makes a fling or smooth scroll settle on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (fitItemAdapter != null) {
                    fitItemAdapter.fit((ImageView) holder.itemView, position);
                }
                // The position is read when clicked, not when bound, so it stays right after items
                // move; it can be -1 if the page was removed.
                holder.itemView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setFitItemAdapter(FitItemAdapter adapter) {
        fitItemAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setAutoPlayable(boolean autoPlayable) {
        this.autoPlayable = autoPlayable;
        // Turning auto-play on starts the timer; turning it off cancels the pending turn.
        schedule();
    }

    public void setData(List<?> items) {
        data.clear();
        // The items are copied, so later changes to the caller's list are not seen until the next
        // setData.
        data.addAll(items);
        pager.getAdapter().notifyDataSetChanged();
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        // Posting only while attached keeps a detached banner from turning pages; attach and
        // detach start and stop it.
        if (autoPlayable && data.size() > 1 && isAttachedToWindow()) {
            postDelayed(next, INTERVAL);
        }
    }

    private void showNext() {
        LinearLayoutManager manager = (LinearLayoutManager) pager.getLayoutManager();
        int current = manager.findFirstVisibleItemPosition();
        // Wraps around: with 3 items and page 2 showing, it scrolls to 0.
        pager.smoothScrollToPosition((current + 1) % data.size());
        // Posts the next turn, so the turns continue every INTERVAL.
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer before the view leaves the window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
