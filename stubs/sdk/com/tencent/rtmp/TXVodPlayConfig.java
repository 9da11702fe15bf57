package com.tencent.rtmp;

/** Stand-in for Tencent LiteAV's VOD player settings (the SDK can't be had here). */
public class TXVodPlayConfig {

    String cacheFolderPath;
    int maxCacheItems;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int count) {
        maxCacheItems = count;
    }
}
