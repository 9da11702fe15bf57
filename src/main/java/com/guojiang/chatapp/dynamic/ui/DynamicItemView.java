/*
 * A list row that remembers its adapter position and switches its cover image: hidden while the
 * video plays, shown again on pause or release.
 */
package com.guojiang.chatapp.dynamic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lormedex.feizao.R;

/**
 * A moment's row in a list. Its video's cover shows until the video plays in it.
 */
public class DynamicItemView extends LinearLayout {

    private int position;

    public DynamicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void onVideoPlay() {
        // The layout inside this view must hold iv_video_cover, or findViewById returns null and
        // this line throws.
        findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
    }

    public void onVideoPause() {
        findViewById(R.id.iv_video_cover).setVisibility(View.VISIBLE);
    }

    public void onVideoRelease() {
        onVideoPause();
    }
}
