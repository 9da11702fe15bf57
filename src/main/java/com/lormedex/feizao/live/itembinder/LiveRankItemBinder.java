/*
 * The shared rank row binder: each subclass fixes only a place background colour and a score
 * format resource. This class inflates item_live_rank and fills the place, nickname, formatted
 * score and avatar. The format string is resolved once in the constructor from the activity. The
 * place number comes from the row's position in the adapter, not from the item's data.
 */
package com.lormedex.feizao.live.itembinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveRoomRankBean;

import me.drakeet.multitype.ItemViewBinder;

/** A row of a room's rank: its place, the user's avatar, nickname and score; the top three in their colour. */
public abstract class LiveRankItemBinder extends ItemViewBinder<LiveRoomRankBean, LiveRankItemBinder.Holder> {

    private final Activity activity;
    private final int colour;
    private final String scoreFormat;

    /**
     * Package-private, so only binders in this package supply a colour and a format; scoreFormat
     * arrives as a string resource id and is turned into its text here.
     */
    LiveRankItemBinder(Activity activity, int colour, int scoreFormat) {
        this.activity = activity;
        this.colour = colour;
        this.scoreFormat = activity.getString(scoreFormat);
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_live_rank, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull LiveRoomRankBean item) {
        // The position is zero-based, so the row at adapter index 2 shows "3".
        holder.place.setText(String.valueOf(getPosition(holder) + 1));
        // Set on every bind, because a recycled holder may still carry another binder's colour.
        holder.place.setBackgroundColor(colour);
        holder.nickname.setText(item.nickname);
        // The resource's placeholder must fit item.score's type, or String.format throws.
        holder.score.setText(String.format(scoreFormat, item.score));
        ImageLoader.getInstance().loadImage(activity, holder.avatar, item.headPic);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView place;
        final ImageView avatar;
        final TextView nickname;
        final TextView score;

        Holder(View view) {
            super(view);
            place = view.findViewById(R.id.tvRankPlace);
            avatar = view.findViewById(R.id.ivRankAvatar);
            nickname = view.findViewById(R.id.tvRankNickname);
            score = view.findViewById(R.id.tvRankScore);
        }
    }
}
