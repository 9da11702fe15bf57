// Stand-in for SVGAPlayer-Android's file parser, which is not served here: it reads the whole
// file and hands over an entity with its bytes.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Parses an animation from a stream, kept under the key. */
    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback);
    }

    /** Parses an animation of the app's assets. */
    public void parse(String assetName, ParseCompletion callback) {
        try {
            decodeFromInputStream(context.getAssets().open(assetName), assetName, callback);
        } catch (IOException e) {
            callback.onError();
        }
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            callback.onComplete(new SVGAVideoEntity(cacheKey, bytes.toByteArray()));
        } catch (IOException e) {
            callback.onError();
        }
    }
}
