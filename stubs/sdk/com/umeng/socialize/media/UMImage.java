package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's image media, which can't be had here: a picture by its address.
 */
public class UMImage {

    private final String url;

    public UMImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
