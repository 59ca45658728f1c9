// Stand-in for the framework's cache module: the operator interface that the security plug-in uses
// for hashes, values and sorted sets (Redis-like), kept small to what the plug-in calls.
package com.garnedor.hussar.support.cache.support;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.cache.Cache;

/**
 * 缓存操作接口：在 Spring {@link Cache} 之上提供 hash、value、zset 操作，过期时间在每次读取时生效。
 */
public interface HussarCacheOperator extends Cache {

    HashOperations opsForHash();

    ValueOperations opsForValue();

    ZSetOperations opsForZSet();

    /** 删除 key 下的 hash、value 或 zset */
    void delete(String key);

    /** key 下是否还有未过期的数据 */
    boolean hasKey(String key);

    /** 执行 callback.execute(this) 并返回其结果 */
    <T> T executeSession(SessionCallback<T> callback);

    /** 会话回调 */
    interface SessionCallback<T> {
        T execute(HussarCacheOperator operations);
    }

    /** hash 操作，字段可单独过期 */
    interface HashOperations {
        void put(String key, Object field, Object value);

        /** timeout 小于等于 0 时不过期 */
        void put(String key, Object field, Object value, long timeout, TimeUnit unit);

        /** 不存在或已过期时为 null */
        Object get(String key, Object field);

        /** 未过期的字段，新的可变 Map，没有时为空 Map */
        <K, V> Map<K, V> entries(String key);

        void delete(String key, Object... fields);
    }

    /** value 操作 */
    interface ValueOperations {
        /** timeout 小于等于 0 时不过期 */
        void set(String key, Object value, long timeout, TimeUnit unit);

        Object get(String key);
    }

    /** 有序集合操作，过期时间作用于整个 key */
    interface ZSetOperations {
        <V> void add(String key, Set<TypedTuple<V>> tuples, long timeout, TimeUnit unit);

        /** 删除 min <= score <= max 的成员 */
        void removeRangeByScore(String key, double min, double max);

        Double score(String key, Object member);

        void remove(String key, Object... members);

        /** 成员与分数 */
        interface TypedTuple<V> {
            V getValue();

            Double getScore();

            static <V> TypedTuple<V> of(V value, Double score) {
                return new TypedTuple<V>() {
                    @Override
                    public V getValue() {
                        return value;
                    }

                    @Override
                    public Double getScore() {
                        return score;
                    }
                };
            }
        }
    }
}
