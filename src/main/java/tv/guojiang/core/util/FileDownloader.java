/*
 * Returns a cold Observable that runs on the IO scheduler when subscribed and delivers on the main
 * thread. The target is folder/md5 under the cache directory, and a file already there whose
 * content hashes to md5 is returned at once. Otherwise the body is streamed into md5.part, checked
 * against md5 and renamed to the target, so a download takes the target name only after its hash
 * matched.
 */
package tv.guojiang.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;
import okio.Sink;

/**
 * Downloads a file into a folder of the app's cache, named by its MD5; a file already there with
 * that MD5 is not downloaded again.
 */
public final class FileDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static class DownloadResult {
        public final File file;

        DownloadResult(File file) {
            this.file = file;
        }
    }

    private FileDownloader() {
    }

    public static Observable<DownloadResult> download(Context context, String folder, String url, String md5) {
        return Observable.fromCallable(() -> {
            File dir = new File(context.getCacheDir(), folder);
            File file = new File(dir, md5);
            // The comparison ignores case, so md5 may be given in upper- or lower-case hex. A file
            // already at the target whose hash differs is downloaded again.
            if (file.exists() && md5.equalsIgnoreCase(md5(file))) {
                return new DownloadResult(file);
            }
            dir.mkdirs();
            // Writing to a separate .part file keeps a partial download from looking like a
            // finished one under the final name.
            File part = new File(dir, md5 + ".part");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                try (Sink sink = Okio.sink(part)) {
                    response.body().source().readAll(sink);
                }
            }
            // On a mismatch the part file is deleted and the Observable fails with an IOException,
            // which reaches the subscriber on the main thread.
            if (!md5.equalsIgnoreCase(md5(part))) {
                part.delete();
                throw new IOException("MD5 does not match: " + url);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
            return new DownloadResult(file);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        // BigInteger with signum 1 reads the digest as a positive number, and %032x pads with
        // leading zeros, so a hash whose first byte is zero still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
