/*
 * Process-wide store, created on the first getInstance call, that keeps items in two concurrent
 * maps keyed by group id. Each add or remove takes the item itself and reads its group id.
 */
package com.calvovex.sdd.activity.cache;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the news items the user liked and favoured, in two maps keyed by group id.
 */
public class NativeDataCache {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static NativeDataCache instance;
    private Map<Long, IDPNativeData> likedCache;
    private Map<Long, IDPNativeData> favouredCache;

    private NativeDataCache() {
        likedCache = new ConcurrentHashMap<>();
        favouredCache = new ConcurrentHashMap<>();
    }

    public static NativeDataCache getInstance() {
        if (instance == null) {
            synchronized (NativeDataCache.class) {
                if (instance == null) {
                    instance = new NativeDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * A null item is ignored, which also keeps nulls out of ConcurrentHashMap, because it rejects
     * them. A second item with the same group id replaces the first.
     */
    public void cacheLiked(IDPNativeData data) {
        if (data == null) {
            return;
        }

        long id = data.getGroupId();

        likedCache.put(id, data);
    }

    public void removeLiked(IDPNativeData data) {
        if (data == null) {
            return;
        }

        long id = data.getGroupId();
        // Removal matches only on group id, so it drops whichever stored item has that id, even a
        // different object.
        likedCache.remove(id);
    }

    public void cacheFavoured(IDPNativeData data) {
        if (data == null) {
            return;
        }

        long id = data.getGroupId();
        favouredCache.put(id, data);
    }

    public void removeFavoured(IDPNativeData data) {
        if (data == null) {
            return;
        }

        long id = data.getGroupId();
        favouredCache.remove(id);
    }
}
