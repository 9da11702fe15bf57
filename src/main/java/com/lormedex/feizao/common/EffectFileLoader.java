/*
 * Downloads an effect file into cache/effects, blocking while it does so. It returns the cached
 * file at once when it is already there.
 */
package com.lormedex.feizao.common;

import com.gj.effect.FileLoader;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;
import okio.Sink;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Brings effect files into the app's cache, named by their URL, once.
 */
public class EffectFileLoader implements FileLoader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public File load(String url) throws IOException {
        File dir = new File(ResourceUtils.getContext().getCacheDir(), "effects");
        // The name is the hex of the URL's hashCode. For example, a hash of 255 gives "ff", and -1
        // gives "ffffffff".
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            return file;
        }
        dir.mkdirs();
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx reply throws before anything is written.
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // The body goes to a .part file first and is renamed only once it is complete. A
            // failed or cut download therefore leaves no file that the exists() check would take
            // as finished.
            File part = new File(dir, file.getName() + ".part");
            try (Sink sink = Okio.sink(part)) {
                response.body().source().readAll(sink);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        }
        return file;
    }
}
