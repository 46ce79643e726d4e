/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by URL. Once their total byte
 * size passes a limit (5 MB by default), the least recently used bitmaps are evicted. Each entry
 * is sized through measureBitmap, so the limit counts bytes rather than entries.
 */
package com.dorrevik.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片缓存
 */
public final class BitmapLruCache implements ImageLoader.ImageCache {
    /**
     * 图片缓存大小 单位字节
     * <ul>
     * <li>实例化不提供</li>
     * </ul>
     */
    private static final int MAX_CACHE_SIZE = 1024 * 1024 * 5; // 5M

    private LruCache<String, Bitmap> cache;

    /**
     * 构造函数
     */
    public BitmapLruCache() {
        this(MAX_CACHE_SIZE);
    }

    /**
     * 构造函数
     * 
     * @param maxSize 指定最大缓存大小 单位字节
     */
    public BitmapLruCache(final int maxSize) {
        // Overriding sizeOf turns maxSize into a byte budget; without it, LruCache counts each
        // entry as 1, and 5242880 would mean that many bitmaps.
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(final String key, final Bitmap value) {
                return measureBitmap(value);
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Empty keys and null bitmaps are skipped, because LruCache throws on a null key or value.
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        cache.put(url, bitmap);
    }

    private static boolean hasByteCountApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static int getBitmapSize(Bitmap data) {
        if (hasByteCountApi()) {
            return data.getByteCount();
        }
        // Before API 12 there is no getByteCount; rowBytes × height gives the same figure, e.g. a
        // 100×100 ARGB_8888 bitmap is 400 × 100 = 40000 bytes.
        return data.getRowBytes() * data.getHeight();
    }

    /**
     * 测量图片的占有的空间大小 <br>
     * 注意: 低于12的版本系统返回的值为 rowBytes * height
     * 
     * @param bitmap 图片
     * @return 占有存储空间的大小
     */
    private int measureBitmap(Bitmap bitmap) {
        return getBitmapSize(bitmap);
    }

    // 清空缓存
    public void clearCache() {
        cache.evictAll();
    }

    // 移除指定url的缓存
    public void removeBitmap(String url) {
        cache.remove(url);
    }

}
