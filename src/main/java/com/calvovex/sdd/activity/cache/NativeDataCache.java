package com.calvovex.sdd.activity.cache;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds native data in two maps keyed by group id.
 */
public class NativeDataCache {
    /**
     * volatile so the double-checked locking never publishes a partly constructed instance to
     * another thread.
     */
    private volatile static NativeDataCache instance;
    private Map<Long, IDPNativeData> primaryCache;
    private Map<Long, IDPNativeData> secondaryCache;

    private NativeDataCache() {
        // Concurrent maps let several threads cache and remove at once.
        primaryCache = new ConcurrentHashMap<>();
        secondaryCache = new ConcurrentHashMap<>();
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

    public void cachePrimary(IDPNativeData data) {
        if (data == null) {
            return;
        }

        long id = data.getGroupId();

        // A second item with the same group id replaces the first.
        primaryCache.put(id, data);
    }

    public void removePrimary(IDPNativeData data) {
        if (data == null) {
            return;
        }

        long id = data.getGroupId();
        // Removes whatever entry has this group id, even if it is a different object.
        primaryCache.remove(id);
    }

    public void cacheSecondary(IDPNativeData data) {
        if (data == null) {
            return;
        }

        long id = data.getGroupId();
        secondaryCache.put(id, data);
    }

    public void removeSecondary(IDPNativeData data) {
        if (data == null) {
            return;
        }

        long id = data.getGroupId();
        secondaryCache.remove(id);
    }
}
