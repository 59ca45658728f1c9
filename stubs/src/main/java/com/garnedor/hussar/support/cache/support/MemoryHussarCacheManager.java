// Stand-in for the framework's cache module: the CacheManager that hands out one in-memory
// HussarCacheOperator per cache name.
package com.garnedor.hussar.support.cache.support;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

/**
 * 按名称在首次使用时创建 {@link MemoryHussarCacheOperator}，线程安全。
 */
public class MemoryHussarCacheManager implements CacheManager {

    private final ConcurrentMap<String, MemoryHussarCacheOperator> caches = new ConcurrentHashMap<>();

    @Override
    public Cache getCache(String name) {
        return caches.computeIfAbsent(name, MemoryHussarCacheOperator::new);
    }

    @Override
    public Collection<String> getCacheNames() {
        return Collections.unmodifiableSet(caches.keySet());
    }
}
