package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The system's camera (request 4129), gallery (4113) and cropper (4128) for a picture. The
 * cropper's result comes back under "image_path".
 */
public final class PhotoSelector {

    public static final int REQUEST_TAKE = 4129;
    public static final int REQUEST_PICK = 4113;
    public static final int REQUEST_CROP = 4128;

    private PhotoSelector() {
    }

    /** Opens the camera; the photo is written to the file returned. */
    public static File takePhoto(Activity activity) {
        File file = new File(activity.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, file));
        activity.startActivityForResult(intent, REQUEST_TAKE);
        return file;
    }

    /** The address another app is handed for a file of the app's external cache. */
    public static Uri uriOf(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void pickPhoto(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
    }

    /** Crops a picture to a square; {@code free}: any shape. */
    public static void cropPhoto(Activity activity, Uri uri, boolean free) {
        File output = new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Uri outputUri = uriOf(activity, output);
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("aspectX", free ? 0 : 1)
                .putExtra("aspectY", free ? 0 : 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                .putExtra("image_path", output.getPath())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(null, outputUri));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
