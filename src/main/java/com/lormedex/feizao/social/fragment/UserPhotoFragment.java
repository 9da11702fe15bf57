/*
 * Shows the user's album as a list whose first item is a blank AlbumBean, used as the entry to the
 * album editor, followed by the photos. Albums arrive through setAlbums, which inserts that
 * placeholder; if the view is not built yet, they are held until initViews. Tapping the
 * placeholder opens the editor, and tapping a photo opens the image browser. Their results come
 * back through onActivityResult, which either sends a delete request for removed photos or
 * replaces the whole list.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.itemviewbinder.UserPhotoItemBinder;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.ui.UserPhotoItemDecoration;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.lormedex.feizao.user.act.EditAlbumActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.utils.LogUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 我的相册
 */
public class UserPhotoFragment extends BaseMvpFragment {
    RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /** Albums that came before the view, shown once it is made. */
    private List<AlbumBean> pendingAlbums;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_photo;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new MultiTypeAdapter();
        adapter.register(AlbumBean.class, new UserPhotoItemBinder(context, this::onPhotoClicked));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // With no item animator, a full notifyDataSetChanged swaps the items without change
        // animations.
        recyclerView.setItemAnimator(null);

        recyclerView.addItemDecoration(new UserPhotoItemDecoration());
        // Stored albums already carry the placeholder, since setAlbums inserted it before storing
        // them.
        if (pendingAlbums != null) {
            adapter.setItems(pendingAlbums);
        }
    }

    private Unit onPhotoClicked(AlbumBean albumBean, Integer position) {
        // Position 0 is the placeholder and opens the editor; any other position opens the browser
        // at that photo.
        if (position == 0) {
            openEditAlbum();
        } else {
            openImageBrowser(position);
        }
        return null;
    }

    private void openImageBrowser(Integer position) {
        ArrayList<AlbumBean> beanArrayList = new ArrayList<>();
        beanArrayList.addAll((List<AlbumBean>) adapter.getItems());
        beanArrayList.remove(0); //拿掉第一个添加相册的位置
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        List<String> albums = new ArrayList<>();
        int showPosition = position - 1;
        int index = 0;
        for (AlbumBean albumBean : beanArrayList) {
            String url = null;
            if (!TextUtils.isEmpty(albumBean.getUrl())) {
                url = albumBean.getUrl();
            } else if (!TextUtils.isEmpty(albumBean.getPath())) {
                url = albumBean.getPath();
            }
            if (!TextUtils.isEmpty(url)) {
                if (url.indexOf("://") == -1) {
                    url = "file://" + url;
                }
                albums.add(url);
            } else if (index < position - 1) {
                showPosition--;
            }
            index++;
        }
        //专跳到预览页面
        intent.putExtra("image_url", (ArrayList<String>) albums);
        // Shifted by one for the removed placeholder, e.g. adapter position 3 opens photo index 2,
        // and by one more for each earlier entry left out of the browser list.
        intent.putExtra("init_show_position", showPosition);
        intent.putExtra(ImageBrowserActivity.EXTRA_CAN_DELETE, true);
        // Request code 102 is matched in onActivityResult, which reads back the deleted URLs.
        startActivityForResult(intent, 102);
    }

    private void openEditAlbum() {
        ArrayList<AlbumBean> beanArrayList = new ArrayList<>();
        beanArrayList.addAll((List<AlbumBean>) adapter.getItems());
        // The placeholder is dropped, so the editor under key gallery gets only real photos. Its
        // result under 103 replaces the whole list.
        beanArrayList.remove(0);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("gallery", beanArrayList);

        Intent intent = new Intent(context, EditAlbumActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 103);
    }

    public void setAlbums(List<AlbumBean> albums) {
        // The caller's list is changed in place. Each call must get a list without a placeholder,
        // or a second one appears.
        albums.add(0, new AlbumBean());
        // Before initViews the adapter is null, so the list is kept for initViews to show.
        if (adapter == null) {
            pendingAlbums = albums;
            return;
        }
        adapter.setItems(albums);
        adapter.notifyDataSetChanged();
    }

    private void deleteAlbums(ArrayList<AlbumBean> albums, ArrayList<AlbumBean> delAlbums) {
        ArrayList<Integer> aids = new ArrayList<>();
        for (AlbumBean albumBean : delAlbums) {
            aids.add(albumBean.getId());
        }
        // Sends the ids of delAlbums. Only after the request succeeds are those items removed from
        // albums and the list redrawn. The subscription is disposed on ON_DESTROY, so no update
        // runs after the fragment is destroyed.
        UserInfoRequest.getInstance().deleteAlbums(aids)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
            @Override
            public void onSuccess(SocialEditResult socialEditResult) {
                //去掉AlbumBean
                albums.removeAll(delAlbums);
                // albums had its placeholder removed in onActivityResult, so setAlbums can add a
                // fresh one.
                setAlbums(albums);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> delUrls = data.getStringArrayListExtra("mDelUrls");
                    ArrayList<AlbumBean> delAlbums = new ArrayList<>();
                    ArrayList<AlbumBean> albums = new ArrayList<>();
                    albums.addAll((List<AlbumBean>) adapter.getItems());
                    albums.remove(0);
                    if (delUrls != null && !delUrls.isEmpty()) {
                        for (String url : delUrls) {
                            for (AlbumBean albumBean : (ArrayList<AlbumBean>) adapter.getItems()) {
                                if (url.replace("file://", "").equals(albumBean.getPath())) {
                                    LogUtils.d(TAG, "Album Delete:" + url);
                                    delAlbums.add(albumBean);
                                }
                                if (url.replace("file://", "").equals(albumBean.getUrl())) {
                                    delAlbums.add(albumBean);
                                }
                            }
                        }
                        deleteAlbums(albums, delAlbums);
                    }
                }
                break;
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    // The editor returns the full new album list, which replaces the shown one. A
                    // missing extra leaves the list as it is.
                    ArrayList<AlbumBean> newAlbums = data.getParcelableArrayListExtra("albums");
                    if (newAlbums != null) {
                        setAlbums(newAlbums);
                    }
                }
                break;
            default:
                break;
        }

    }
}
