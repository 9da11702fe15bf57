/*
 * Keeps decoded GifDrawable objects in an in-memory LRU cache and remembers the local file path
 * recorded for each gif url, so an entry that was evicted can be decoded again from disk. Cache
 * keys are the url, an underscore and a frame number: put and get always use frame 0, so put(url,
 * f) and getFrame(url, 0) share one entry. The put methods record the path and then decode only
 * when their key is missing. The get methods return the cached drawable, or reload it from the
 * recorded path, and return null when no path is known, the file is gone or decoding fails.
 */
package com.lormedex.feizao.ui.gifdrawable;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * gif内容缓存到内存中
 */
@SuppressWarnings("all")
public class GifDrawableCache {
    
    /**
     * Holder idiom: the instance is created the first time getInstance touches InstanceHolder, and
     * JVM class initialisation creates it once.
     */
    private static class InstanceHolder {
        
        private static GifDrawableCache instance = new GifDrawableCache();
    }

    private LruCache<String, Drawable> memoryCache;
    
    // 按url暂存gif path
    private Map<String, String> filePaths = new HashMap<String, String>();
    
    private GifDrawableCache() {
        // 使用1/16内存作为缓存空间
        final int memClass = (int)(Runtime.getRuntime().maxMemory() / 1024) / 16;
        
        memoryCache = new LruCache<String, Drawable>(memClass) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                if (value instanceof GifDrawable) {
                    // Entries are weighed in whole KB with a floor of 1: 3000 bytes counts as 2,
                    // and 500 bytes (which rounds down to 0) counts as 1.
                    return (int) Math.max(1L, ((GifDrawable) value).getAllocationByteCount() / 1024);
                }
                return 1;
            }
        };
    }
        
    /**
     * 获取单例实例.
     *
     * @return 单例实例
     */
    public static GifDrawableCache getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * 缓存gif动画
     * @param gifUrl
     * @param path
     */
    public void put(String gifUrl, File path) {
        if (path == null || !path.exists())
            return;
        
        // The path is recorded before decoding, so it stays stored even if decoding fails; a later
        // put for the same url replaces it.
        filePaths.put(gifUrl, path.getAbsolutePath());
        
        try {
            // Since the path was just recorded, a miss inside get already decodes the file and
            // caches it under frame 0, so the decode below runs only when that attempt threw.
            if (get(gifUrl) == null) {
                GifDrawable drawable = new GifDrawable(path);
                memoryCache.put(gifUrl + "_" + 0, drawable);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 按帧号缓存gif动画
     * @param gifUrl gif链接
     * @param path 本地路径
     * @param frame 第几帧
     */
    public void putFrame(String gifUrl, File path, int frame){
        if (path == null || !path.exists())
            return;
        
        filePaths.put(gifUrl, path.getAbsolutePath());
        
        try {
            // Unlike put, this checks the frame key directly and never reloads through getFrame.
            if (memoryCache.get(gifUrl + "_" + frame) == null) {
                GifDrawable drawable = new GifDrawable(path);
                memoryCache.put(gifUrl + "_" + frame, drawable);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * 返回缓存的gif Drawable，内存中没有时从已记录的文件路径加载，失败返回null
     * 
     * @param gifUrl
     * @return
     */
    public Drawable get(String gifUrl) {
        
        // Same key format put writes to, so the two methods always meet on frame 0.
        String frameKey = gifUrl + "_" + 0;
        // 先取第一帧内容
        if (memoryCache.get(frameKey) != null) {
            return memoryCache.get(frameKey);
        } else {
            
            // Cache miss: rebuild the entry from the stored path, and put it back into the LRU so
            // the next call hits.
            if (filePaths.containsKey(gifUrl) && !TextUtils.isEmpty(filePaths.get(gifUrl))) {
                File file = new File(filePaths.get(gifUrl));
                if (file.exists()) {
                    try {
                        GifDrawable drawable = new GifDrawable(file);
                        memoryCache.put(frameKey, drawable);

                        return drawable;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * 返回按帧号缓存的gif Drawable，内存中没有时从已记录的文件路径加载，失败返回null
     * 
     * @param gifUrl
     * @param frame
     * @return
     */
    public Drawable getFrame(String gifUrl,int frame) {
        
        // Works like get but for any frame; each frame key holds its own GifDrawable decoded
        // separately from the same file.
        if (memoryCache.get(gifUrl + "_" + frame) != null) {
            return memoryCache.get(gifUrl + "_" + frame);
        }else {
            
            if (filePaths.containsKey(gifUrl) && !TextUtils.isEmpty(filePaths.get(gifUrl))){
                File file = new File(filePaths.get(gifUrl));
                if (file.exists()) {
                    try {
                        
                        GifDrawable drawable = new GifDrawable(file);
                        String key = gifUrl + "_" + frame;
                        memoryCache.put(key, drawable);

                        return drawable;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

}
