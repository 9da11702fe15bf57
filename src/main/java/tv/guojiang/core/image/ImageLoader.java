package tv.guojiang.core.image;

import android.content.Context;
import android.widget.ImageView;

/** Loads a picture by URL into a view, with a placeholder and an error picture. */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Request newRequest() {
        return new Request();
    }

    public static class Request {
        private String url;
        private Integer placeholder;
        private Integer error;

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public Request placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Request error(int resId) {
            error = resId;
            return this;
        }

        /** A shape for the picture (2: round); pictures show uncut here. */
        public Request transform(int type) {
            return this;
        }

        public void into(Context context, ImageView view) {
            com.gj.basemodule.image.ImageLoader.getInstance().loadWithPlaceholder(context, view, url, placeholder, error);
        }
    }
}
