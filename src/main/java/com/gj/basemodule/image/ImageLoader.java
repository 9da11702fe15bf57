package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.guojiang.core.image.listener.ImageLoadListener;
import tv.guojiang.core.log.Logger;

/**
 * Loads pictures by URL into image views: the placeholder shows until the picture has come,
 * the error picture if it does not. Pictures are kept in memory once loaded.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, ImageView view, String url) {
        loadWithPlaceholder(context, view, url, null, null);
    }

    /** A request built step by step: its address, its transforms, who is told, then load. */
    public LoadRequest newRequest() {
        return new LoadRequest();
    }

    public class LoadRequest {
        private String url;
        private ImageLoadListener listener;

        public LoadRequest url(String url) {
            this.url = url;
            return this;
        }

        /** Transforms (such as a circle crop) are not applied here. */
        public LoadRequest transform(int[] transforms) {
            return this;
        }

        public LoadRequest listener(ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        /** Loads into the view, or only for the listener when the view is null. */
        public void load(Context context, ImageView view) {
            if (view != null) {
                loadImage(context, view, url);
            }
            if (listener != null) {
                listener.onLoadStarted(null);
                preload(context, url, listener::onResourceReady);
            }
        }
    }

    /** A user's head picture. */
    public void loadHeadImage(Context context, ImageView view, String url) {
        loadImage(context, view, url);
    }

    /** Without a placeholder or error picture. */
    public void loadPlainImage(Context context, ImageView view, String url) {
        loadWithPlaceholder(context, view, url, null, null);
    }

    public void displayImage(Context context, ImageView view, String url) {
        loadWithPlaceholder(context, view, url, null, null);
    }

    public void display(Context context, ImageView view, String url) {
        loadWithPlaceholder(context, view, url, null, null);
    }

    /** An animated medal: shown as its first frame. */
    public void loadGif(Context context, ImageView view, String url) {
        loadWithPlaceholder(context, view, url, null, null);
    }

    public void loadWithPlaceholder(Context context, ImageView view, String url, Integer placeholder, Integer error) {
        view.setTag(url);
        if (placeholder != null) {
            view.setImageResource(placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            if (error != null) {
                view.setImageResource(error);
            } else if (placeholder == null) {
                view.setImageDrawable(null);
            }
            return;
        }
        load(url).subscribe(bitmap -> {
            // The view may have been given another picture meanwhile.
            if (url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }, e -> {
            Logger.w("ImageLoader", url + ": " + e);
            if (error != null && url.equals(view.getTag())) {
                view.setImageResource(error);
            }
        });
    }

    public void load(Context context, ImageView view, String url, Integer placeholder, Integer error) {
        loadWithPlaceholder(context, view, url, placeholder, error);
    }

    public void loadImage(Context context, ImageView view, String url, Integer placeholder, Integer error) {
        loadWithPlaceholder(context, view, url, placeholder, error);
    }

    public void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholder, int error) {
        loadWithPlaceholder(context, view, url, placeholder, error);
    }

    /** The corner radius is the view's to draw; the picture is loaded whole. */
    public void loadImage(Context context, ImageView view, String url, int corner) {
        loadImage(context, view, url);
    }

    public void loadRoundedImage(Context context, ImageView view, String url, int corner) {
        loadImage(context, view, url);
    }

    /** Loads a picture into memory ahead of its use. */
    public void preload(Context context, String url, DrawableCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        load(url).subscribe(bitmap -> {
            if (callback != null) {
                callback.onDrawableLoaded(new BitmapDrawable(context.getResources(), bitmap));
            }
        }, e -> Logger.w("ImageLoader", url + ": " + e));
    }

    private Observable<Bitmap> load(String url) {
        Bitmap cached = cache.get(url);
        if (cached != null) {
            return Observable.just(cached);
        }
        return Observable.fromCallable(() -> fetch(url))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Loads a picture on the calling thread (not the main one). */
    public Bitmap loadBitmap(Context context, String url) throws java.io.IOException {
        Bitmap cached = cache.get(url);
        return cached != null ? cached : fetch(url);
    }

    private Bitmap fetch(String url) throws java.io.IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
            if (bitmap == null) {
                throw new IllegalStateException("no picture: HTTP " + response.code());
            }
            cache.put(url, bitmap);
            return bitmap;
        }
    }

    public void displayHeadImage(Context context, ImageView view, String url) {
        loadImage(context, view, url);
    }

    public void loadCircleImage(Context context, ImageView view, String url) {
        loadImage(context, view, url);
    }
}
