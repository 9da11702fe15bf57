/*
 * Shows an editable album grid whose first cell is an "add" placeholder, followed by the album
 * passed in the intent. Tapping the placeholder opens the photo picker. The result is copied into
 * a cache file and uploaded, and the returned photo is added to the list and the grid is rebuilt.
 * Closing always returns the current list as the result.
 */
package com.lormedex.feizao.user.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;

import com.gj.basemodule.select_photo.PhotoSelector;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.itemviewbinder.UserPhotoItemBinder;
import com.lormedex.feizao.user.repository.UserRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import kotlin.Unit;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Editing the album: it is given the photos ({@code gallery}); the "add" cell uploads a picture
 * from the gallery. Closing hands back the album as it now stands ({@code albums}).
 */
public class EditAlbumActivity extends SimplePageActivity {

    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * The album as it stands; show builds the grid from it and finish returns it.
     */
    private ArrayList<AlbumBean> albums;

    @Override
    protected int getTitleRes() {
        return R.string.album_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras give an empty album, so the grid shows only the add cell.
        albums = getIntent().getParcelableArrayListExtra("gallery");
        if (albums == null) {
            albums = new ArrayList<>();
        }
        // The binder's click callback is a Kotlin function type, so the handler returns Unit.
        adapter.register(AlbumBean.class, new UserPhotoItemBinder(this, this::onPhotoClicked));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        show();
    }

    private Unit onPhotoClicked(AlbumBean album, Integer position) {
        // Position 0 is the add cell because show puts a blank AlbumBean first; taps on photos do
        // nothing here.
        if (position == 0) {
            PhotoSelector.pickPhoto(this);
        }
        return Unit.INSTANCE;
    }

    private void show() {
        Items items = new Items();
        // The blank bean stands for the add cell at position 0.
        items.add(new AlbumBean());
        items.addAll(albums);
        adapter.setItems(items);
        // The whole grid is rebound on each change.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returned data starts an upload.
        if (requestCode == PhotoSelector.REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            upload(data.getData());
        }
    }

    private void upload(Uri picture) {
        // The picked content is copied into the app's cache under a time-based name, so the upload
        // reads a plain file.
        File file = new File(getCacheDir(), "album_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Toast.makeText(this, R.string.record_upload_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The request is disposed when the page is destroyed; only success is handled here, and
        // the new photo goes to the end.
        UserRepository.getInstance().uploadPhoto(file)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<AlbumBean>() {
                    @Override
                    public void onSuccess(AlbumBean album) {
                        albums.add(album);
                        show();
                    }
                });
    }

    @Override
    public void finish() {
        // Every close through finish reports RESULT_OK with the album, including after no change.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("albums", albums));
        super.finish();
    }
}
