/*
 * Holds the anchor's guards and shows each one as an avatar ImageView loaded from its headPic.
 * addData appends to the list and clearData empties it, and each then refreshes the bound view.
 * getData returns the live list itself, so changes made through it show only after a later notify.
 */
package com.lormedex.feizao.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;

import java.util.ArrayList;
import java.util.List;

/** The anchor's guards' avatars. */
public class ModeratorGuardAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<LiveAnchorGuard> data = new ArrayList<>();

    public ModeratorGuardAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<LiveAnchorGuard> getData() {
        return data;
    }

    public void addData(List<LiveAnchorGuard> guards) {
        data.addAll(guards);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across addData or clearData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; otherwise a new one is created
        // with the activity as its context.
        ImageView avatar = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        ImageLoader.getInstance().loadImage(activity, avatar, data.get(position).headPic);
        return avatar;
    }
}
