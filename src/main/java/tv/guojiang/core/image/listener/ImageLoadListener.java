/*
 * One callback per load stage, each given the drawable that stage shows.
 */
package tv.guojiang.core.image.listener;

import android.graphics.drawable.Drawable;

/** The stages of a picture's load. */
public interface ImageLoadListener {

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable error);

    void onResourceReady(Drawable resource);

    void onLoadCleared(Drawable placeholder);
}
