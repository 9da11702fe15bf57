/*
 * Lets the user pick either pictures or one video, copying each pick into the cache directory. On
 * publish it hands the text and the copies to DynamicUploadManager and shows reports from the
 * shared DynamicProgressManager. A picture pick drops the chosen video and a video pick drops the
 * pictures, so one publish sends one kind. After a publish from this screen, success finishes with
 * RESULT_OK, which makes DynamicActivity reload page 1. Failure shows an error and clears
 * published, so later reports are ignored until the next publish.
 */
package com.lormedex.feizao.dynamic.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.dynamic.DynamicProgressManager;
import com.lormedex.feizao.dynamic.data.DynamicUploadManager;
import com.lormedex.feizao.model.AlbumBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a moment ("/chat/ReleaseDynamicActivity"): text with pictures or a video picked from
 * the device; the upload's progress shows until it is done.
 */
public class ReleaseDynamicActivity extends BaseFragmentActivity implements DynamicProgressManager.ProgressListener {

    private static final int PICK_PICTURES = 1;
    private static final int PICK_VIDEO = 2;

    private final List<AlbumBean> pictures = new ArrayList<>();
    private String videoPath;
    private TextView progress;
    /**
     * True from publish until a failure; end states reported while it is false are ignored.
     */
    private boolean published;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_release_dynamic;
    }

    @Override
    protected void initViews() {
        progress = findViewById(R.id.tv_progress);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_pick_pictures).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), PICK_PICTURES));
        findViewById(R.id.tv_pick_video).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO));
        findViewById(R.id.tv_publish).setOnClickListener(v -> publish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The manager is a shared singleton, so the listener added here is removed again in
        // onDestroy.
        DynamicProgressManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        DynamicProgressManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void publish() {
        String content = ((EditText) findViewById(R.id.et_content)).getText().toString();
        DynamicProgressManager progressManager = DynamicProgressManager.getInstance();
        // Set before the upload starts, so its very first report counts.
        published = true;
        // A chosen video wins; otherwise the pictures list is uploaded, even when it is empty.
        if (videoPath != null) {
            // Progress tracking is started before the upload call that feeds it.
            progressManager.startPath(videoPath, DynamicProgressManager.TYPE_PATH);
            progressManager.start();
            DynamicUploadManager.getInstance().uploadVideo(content, videoPath);
        } else {
            progressManager.startAlbums(pictures, null, DynamicProgressManager.TYPE_ALBUM_LIST);
            progressManager.start();
            DynamicUploadManager.getInstance().uploadAlbums(content, pictures);
        }
    }

    @Override
    public void onProgress(int state, int type, String path, int value) {
        progress.setText(getString(R.string.dynamic_progress, value));
        // The manager keeps the last upload's state: only this page's own upload ends it.
        if (state == DynamicProgressManager.STATE_SUCCESS && published) {
            setResult(RESULT_OK);
            finish();
        } else if (state == DynamicProgressManager.STATE_FAILED && published) {
            published = false;
            progress.setText(R.string.dynamic_upload_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Multiple selection arrives as ClipData; a single pick arrives only in getData, which is
        // read when there is no clip.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (clip == null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (requestCode == PICK_PICTURES) {
            for (Uri uri : uris) {
                // Copies are named by the current list size: with two pictures kept, the next copy
                // is picture2.jpg. A failed copy is skipped and takes no number. After a video
                // pick clears the list, names restart at picture0.jpg and overwrite the older
                // copies.
                String path = copy(uri, "picture" + pictures.size() + ".jpg");
                if (path == null) {
                    continue;
                }
                AlbumBean picture = new AlbumBean();
                picture.path = path;
                pictures.add(picture);
            }
            videoPath = null;
        } else if (requestCode == PICK_VIDEO && !uris.isEmpty()) {
            // Only the first URI is used, and each video pick overwrites video.mp4.
            String path = copy(uris.get(0), "video.mp4");
            if (path == null) {
                // A failed copy leaves the earlier selection as it was.
                return;
            }
            videoPath = path;
            pictures.clear();
        }
        ((TextView) findViewById(R.id.tv_selected)).setText(videoPath != null
                ? getString(R.string.dynamic_video_selected) : getString(R.string.dynamic_pictures_selected, pictures.size()));
    }

    /** A copy of the picked file in the app's cache, for the upload. */
    private String copy(Uri uri, String name) {
        // The same name means the same file, so a new copy replaces any earlier one.
        File file = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and the loop also stops on 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure to open, read or write lands here; returning null makes the caller skip
            // this pick.
            Toast.makeText(this, R.string.record_upload_fail, Toast.LENGTH_SHORT).show();
            return null;
        }
        return file.getAbsolutePath();
    }
}
