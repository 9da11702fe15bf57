/*
 * Binds a list of OnlineAnchor entries to rows that show an avatar, a nickname and a team-PK
 * marker, and forwards row taps to a listener. Callers replace, extend or empty the list through
 * setAnchors, addAll and clear, and each of these redraws every row. The listener can be set at
 * any time; taps made before it is set do nothing.
 */
package com.lormedex.feizao.live.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.fragment.PkAnchorListFragment;
import com.lormedex.feizao.live.model.OnlineAnchor;
import com.gj.basemodule.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PkPlayingRoomAdapter extends RecyclerView.Adapter<PkPlayingRoomAdapter.PlayingRoomViewHolder> {

    private Context context;
    private PkAnchorListFragment.OnItemClickListener listener;
    /**
     * Starts with a single entry; setSizes ignores null or empty arrays, so this array never
     * becomes empty.
     */
    private int[] sizes = new int[]{300};
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data arrives.
     */
    private List<OnlineAnchor> anchors = new ArrayList<>();

    public PkPlayingRoomAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PlayingRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_pk_playing_room,null);
        return new PlayingRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayingRoomViewHolder holder, int position) {
        final OnlineAnchor anchor = anchors.get(position);

        ImageLoader.getInstance().display(context, holder.headView, anchor.headPic);
        holder.nameView.setText(anchor.nickName);
        // The lambda captures this position's anchor, so a recycled holder gets a new listener on
        // each bind and a tap reports the anchor shown now.
        holder.roomView.setOnClickListener(v -> onAnchorClick(anchor, v));
        // GONE rather than INVISIBLE, so the marker takes no space when the anchor lacks the flag.
        holder.teamPkView.setVisibility(anchor.isDisplayRegimentPk ? View.VISIBLE : View.GONE);
    }

    private void onAnchorClick(OnlineAnchor anchor, View v) {
        if (listener != null) listener.onItemClick(anchor);
    }

    public void setOnItemClickListener(PkAnchorListFragment.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object itself, so later addAll and clear change that same list. The
     * list must not be null, because getItemCount calls size on it.
     */
    public void setAnchors(List<OnlineAnchor> list) {
        anchors = list;
        notifyDataSetChanged();
    }

    public void addAll(List<OnlineAnchor> list) {
        anchors.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        anchors.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    public void setSizes(int[] sizes) {
        if (sizes != null && sizes.length > 0) this.sizes = sizes;
    }

    /**
     * Looks up the four child views once per inflated row, so binding only has to set data.
     */
    static class PlayingRoomViewHolder extends RecyclerView.ViewHolder {
        ImageView headView;
        TextView nameView;
        RelativeLayout roomView;
        TextView teamPkView;

        PlayingRoomViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_header);
            nameView = itemView.findViewById(R.id.tv_name);
            roomView = itemView.findViewById(R.id.ry_playing_room);
            teamPkView = itemView.findViewById(R.id.tvCanTeamPK);
        }
    }
}
