/*
 * Shows another user's photo album as a three-column grid and opens a read-only image browser when
 * a photo is tapped. setAlbumData is the entry point: it records the user id and passes the list
 * to showAlbums. On its first call showAlbums builds the adapter, grid and spacing, and later
 * calls reuse them. initViews must have found the recycler view before that first call.
 */
package com.lormedex.feizao.social.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.itemviewbinder.AlbumPreviewBinder;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.base.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 他人相册
 */
public class OtherFragmentPhotoTheme7 extends BaseMvpFragment {
    RecyclerView galleryRecyclerView;
    LinearLayout galleryGroup;
    private MultiTypeAdapter adapter;
    private AlbumPreviewBinder galleryItemBinder;
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_photo_7;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initAdapters() {

    }

    @Override
    protected void initViews() {
        galleryRecyclerView = rootView.findViewById(R.id.recyclerView_gallery);
        galleryGroup = rootView.findViewById(R.id.group_gallery);
    }

    @Override
    protected void initListeners() {

    }

    // 画廊
    public void setAlbumData(List<AlbumBean> gallery, String userId) {
        this.userId = userId;
        showAlbums(gallery);
    }

    private void showAlbums(List<AlbumBean> albums) {
        // Setup runs once, so the item decoration is never added twice and the spacing does not
        // grow on later calls.
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            galleryItemBinder = new AlbumPreviewBinder(activity);
            adapter.register(AlbumBean.class, galleryItemBinder);

            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            Utils.getScreenWH(FeizaoApp.appContext);
            int spaceWidth = Utils.dpToPx(10); //固定10dp的间隔
            galleryRecyclerView.addItemDecoration(new GridItemDecoration(3, spaceWidth, true));
            galleryRecyclerView.setLayoutManager(layoutManager);
            galleryRecyclerView.setAdapter(adapter);
        }
        // The listener is replaced on every call, so the click handler reads the latest albums
        // list rather than the first one.
        galleryItemBinder.setListener(new AlbumPreviewBinder.OnPhotoClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, ImageBrowserActivity.class);
                ArrayList<String> imageUrls = new ArrayList<>();
                if (albums != null) {
                    for (AlbumBean photo : albums) {
                        String imageUrl = photo.getUrl();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            if (imageUrl.indexOf("://") == -1) {
                                imageUrl = "file://" + imageUrl;
                            }
                            imageUrls.add(imageUrl);
                        }
                    }
                }
                intent.putExtra("image_url", imageUrls);
                // The tapped photo's place among the photos kept above.
                int shown = 0;
                // Counts the non-empty URLs before the tap: with position 3 and an empty URL at
                // index 1, shown is 2, which is the tapped photo's index in imageUrls.
                for (int i = 0; albums != null && i < position; i++) {
                    if (!TextUtils.isEmpty(albums.get(i).getUrl())) {
                        shown++;
                    }
                }
                intent.putExtra("init_show_position", shown);
                // The browser opens with editing turned off, under request code 102.
                intent.putExtra(ImageBrowserActivity.EXTRA_EDITABLE, false);
                startActivityForResult(intent, 102);
            }
        });
        // Replaces the whole list and redraws every row.
        adapter.setItems(albums);
        adapter.notifyDataSetChanged();

    }
}
