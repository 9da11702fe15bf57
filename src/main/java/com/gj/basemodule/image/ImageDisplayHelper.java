package com.gj.basemodule.image;

import android.content.Context;
import android.widget.ImageView;

/** Shows a picture by URL with a placeholder and an error picture. */
public class ImageDisplayHelper {

    private static final ImageDisplayHelper INSTANCE = new ImageDisplayHelper();

    public static ImageDisplayHelper getInstance() {
        return INSTANCE;
    }

    public void display(Context context, ImageView view, String url, Integer placeholder, Integer error) {
        ImageLoader.getInstance().loadWithPlaceholder(context, view, url, placeholder, error);
    }
}
