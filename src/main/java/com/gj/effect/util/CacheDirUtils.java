package com.gj.effect.util;

import android.content.Context;

import java.io.File;

/** The folders of the app's cache where effects are kept. */
public final class CacheDirUtils {

    private CacheDirUtils() {
    }

    /** The cache folder of that name, made when missing. */
    public static String getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }
}
