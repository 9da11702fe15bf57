/*
 * Gives the file at a path the caller chooses, downloading it from the URL only when nothing
 * exists at that path yet. There is no content check, so any existing file is returned as it is.
 * The work runs on the IO scheduler when subscribed, and the result arrives on the main thread.
 * getFileName derives a file name from an address.
 */
package tv.guojiang.core.util;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

/** A file by its address, downloaded to a path once and then taken from there. */
public final class FileProviders {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static class DownloadResult {
        public final File file;

        DownloadResult(File file) {
            this.file = file;
        }
    }

    private FileProviders() {
    }

    /** The name a file of that address is kept under. */
    public static String getFileName(String url) {
        // The hex hashCode keeps addresses with the same last segment apart, and any character
        // other than a letter, digit, underscore or dot becomes an underscore; e.g. an address
        // ending in /a b.png gives <hex>_a_b.png.
        return Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1).replaceAll("[^\\w.]", "_");
    }

    public static Observable<DownloadResult> get(String path, String url) {
        return Observable.fromCallable(() -> {
            File file = new File(path);
            if (!file.exists()) {
                // The body goes to path.part first and is then renamed, so a failed download
                // leaves nothing at path for a later call to mistake as complete.
                File part = new File(path + ".part");
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code() + " " + url);
                    }
                    try (okio.Sink sink = Okio.sink(part)) {
                        response.body().source().readAll(sink);
                    }
                }
                // renameTo reports failure by returning false rather than throwing, so the
                // IOException is raised here.
                if (!part.renameTo(file)) {
                    throw new java.io.IOException("cannot keep " + file);
                }
            }
            return new DownloadResult(file);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
