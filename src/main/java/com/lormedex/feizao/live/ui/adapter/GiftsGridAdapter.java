package com.lormedex.feizao.live.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveGift;

import java.util.ArrayList;
import java.util.List;

/** One page of the gift panel: each gift's picture, name and price (a backpack's, the count held); a tap tells the listener. */
public class GiftsGridAdapter extends BaseAdapter {

    public interface GiftItemListener {
        void onItemClick(ViewGroup parent, View view, int position, LiveGift gift);
    }

    private final Activity activity;
    private final GiftItemListener listener;
    private final List<LiveGift> gifts = new ArrayList<>();

    public GiftsGridAdapter(Activity activity, GiftItemListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setGifts(List<LiveGift> list) {
        gifts.clear();
        gifts.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_live_gift, parent, false);
        LiveGift gift = gifts.get(position);
        ImageLoader.getInstance().loadImage(activity, (ImageView) item.findViewById(R.id.iv_gift_icon), gift.img);
        ((TextView) item.findViewById(R.id.tv_gift_name)).setText(gift.name);
        // The blank cells that fill a backpack page have no name and show no price; a backpack
        // gift shows how many the user holds.
        ((TextView) item.findViewById(R.id.tv_gift_price)).setText(gift.name == null ? "" : String.valueOf(gift.price));
        ((TextView) item.findViewById(R.id.tv_gift_held)).setText(gift.pkgItemsetId == null ? "" : "×" + gift.num);
        // A cell rebound to another gift drops the count label the panel put on the gift selected there.
        if (item.getTag() != gift) {
            item.findViewById(R.id.tvItemGiftCount).setVisibility(View.INVISIBLE);
        }
        item.setTag(gift);
        item.setOnClickListener(v -> listener.onItemClick(parent, v, position, gift));
        // A gift marked before its page was bound (the graffiti tab's first tap) is selected once shown.
        if (gift.isSelected) {
            gift.isSelected = false;
            item.post(() -> listener.onItemClick(parent, item, position, gift));
        }
        return item;
    }
}
