/*
 * Collects a URL and an optional scale type in a fresh Request. into then applies the scale type
 * and passes the URL to the base module's ImageLoader.loadImage.
 */
package tv.guojiang.core.image;

import android.content.Context;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;

/**
 * Picture requests built step by step: the URL, how it fills the view, then the view.
 */
public class ImageEngine {

    private static final ImageEngine INSTANCE = new ImageEngine();

    public static ImageEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a new mutable Request, so separate requests share no state.
     */
    public Request newRequest() {
        return new Request();
    }

    public static class Request {
        private String url;
        private ImageView.ScaleType scaleType;

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public Request scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public void into(Context context, ImageView view) {
            // With no scale type set, the view keeps the one it already has.
            if (scaleType != null) {
                view.setScaleType(scaleType);
            }
            ImageLoader.getInstance().loadImage(context, view, url);
        }
    }
}
