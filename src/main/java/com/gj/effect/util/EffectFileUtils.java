package com.gj.effect.util;

import android.content.Context;

import java.io.File;

/** Where effect files are kept: a folder of the app's cache. */
public final class EffectFileUtils {

    private EffectFileUtils() {
    }

    public static String getDirPath(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }
}
