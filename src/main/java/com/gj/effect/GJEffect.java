/*
 * The file loader fetches the effect's file on the set executor, the file is decoded into a
 * bitmap, and the result is posted to the main looper. setFileLoader and setExecutor must both be
 * called before load, which uses them directly.
 */
package com.gj.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Loads an effect: its file through the file loader on the executor, then its composition,
 * handed to the listener on the main thread.
 */
public final class GJEffect {

    private final Context context;
    private FileLoader fileLoader;
    private Executor executor;

    private GJEffect(Context context) {
        this.context = context;
    }

    public static GJEffect with(Context context) {
        // Keeps the application context, so the builder holds no activity.
        return new GJEffect(context.getApplicationContext());
    }

    public GJEffect setFileLoader(FileLoader fileLoader) {
        this.fileLoader = fileLoader;
        return this;
    }

    public GJEffect setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void load(String url, EffectLoadListener listener) {
        // Bound to the main looper whatever thread calls load, so the listener always runs on the
        // main thread.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            EffectComposition composition = null;
            try {
                File file = fileLoader.load(url);
                // decodeFile returns null for a file that is not a readable picture, which leaves
                // the composition null.
                Bitmap frame = BitmapFactory.decodeFile(file.getPath());
                if (frame != null) {
                    composition = new EffectComposition(frame);
                }
            } catch (Exception e) {
                // Any failure is logged and yields a null composition, so the listener is still
                // called exactly once.
                Log.w("GJEffect", url + ": " + e);
            }
            // A final copy, because the lambda cannot capture the reassigned variable.
            EffectComposition loaded = composition;
            main.post(() -> listener.onLoadComplete(loaded));
        });
    }
}
