/*
 * Binds LiveGame items in a multitype list to item_live_game rows: name, an icon loaded through
 * ImageLoader, and an unread dot shown while isUnread is true. A tap clears isUnread on the game
 * object itself, hides the dot at once, and then passes the game to the optional
 * OnGameClickListener.
 */
package com.lormedex.feizao.live.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveGame;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A game of the room's game list: its icon, its name and a dot while it is unread.
 */
public class GameItemBinder extends ItemViewBinder<LiveGame, GameItemBinder.ViewHolder> {

    public interface OnGameClickListener {
        void onGameClick(LiveGame game);
    }

    /**
     * The context for every icon load, held for the binder's lifetime.
     */
    private final Context context;
    private OnGameClickListener listener;

    public GameItemBinder(Context context) {
        this.context = context;
    }

    /**
     * Can be set at any time; with no listener, a tap only clears the dot.
     */
    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_game, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LiveGame game) {
        holder.name.setText(game.name);
        // Visibility is set both ways on every bind, because a recycled row may still show the
        // previous game's dot.
        holder.unread.setVisibility(game.isUnread ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().loadImage(context, holder.icon, game.icon);
        holder.itemView.setOnClickListener(v -> {
            // Clearing the flag on the item keeps the dot hidden when this row is bound again, not
            // only until it scrolls away.
            game.isUnread = false;
            holder.unread.setVisibility(View.GONE);
            if (listener != null) {
                listener.onGameClick(game);
            }
        });
    }

    /**
     * Looks up the three views once per row, so binding does not call findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final View unread;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_game_icon);
            name = itemView.findViewById(R.id.tv_game_name);
            unread = itemView.findViewById(R.id.iv_game_unread_dot);
        }
    }
}
