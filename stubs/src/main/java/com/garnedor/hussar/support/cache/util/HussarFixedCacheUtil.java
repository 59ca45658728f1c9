// Stand-in for the framework's cache module: the fixed (never expiring) cache utility, kept in
// memory for the life of the application.
package com.garnedor.hussar.support.cache.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 固定缓存：按缓存名和 key 存取，不过期。
 */
public final class HussarFixedCacheUtil {

    private static final Map<String, Map<String, Object>> CACHES = new ConcurrentHashMap<>();

    private HussarFixedCacheUtil() {
    }

    /** 取值，不存在时为 null */
    public static <T> T get(String cache, String key, Class<T> type) {
        Map<String, Object> values = CACHES.get(cache);
        return values == null ? null : type.cast(values.get(key));
    }

    /** 存值，null 值即删除 */
    public static void put(String cache, String key, Object value) {
        Map<String, Object> values = CACHES.computeIfAbsent(cache, name -> new ConcurrentHashMap<>());
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
