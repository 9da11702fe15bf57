package com.gj.effect.util;

import android.content.Context;

import java.io.File;

/** The folders that downloaded effects are kept in. */
public final class EffectDirUtils {

    private EffectDirUtils() {
    }

    public static String getDirPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }
}
