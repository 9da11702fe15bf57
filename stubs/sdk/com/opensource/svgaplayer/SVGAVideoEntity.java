// Stand-in for SVGAPlayer-Android's parsed animation, which is not served here: the file's key
// and bytes.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    public final String cacheKey;
    public final byte[] data;

    SVGAVideoEntity(String cacheKey, byte[] data) {
        this.cacheKey = cacheKey;
        this.data = data;
    }
}
