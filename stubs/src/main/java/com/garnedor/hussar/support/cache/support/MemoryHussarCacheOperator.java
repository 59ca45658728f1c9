// Stand-in for the framework's cache module: an in-memory HussarCacheOperator (the framework keeps
// these structures in Redis). Values are kept as the same Java objects, without serialization.
package com.garnedor.hussar.support.cache.support;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import org.springframework.cache.concurrent.ConcurrentMapCache;

/**
 * 内存实现：Cache 部分沿用 {@link ConcurrentMapCache}，hash/value/zset 存在各自的 key 下。
 * 对同一个 key 的读写都在 ConcurrentHashMap.compute 内完成，过期的 key 与 hash 字段在读取时清除。
 */
public class MemoryHussarCacheOperator extends ConcurrentMapCache implements HussarCacheOperator {

    private final Map<String, Entry> store = new ConcurrentHashMap<>();
    private final HashOperations hashOperations = new MemoryHashOperations();
    private final ValueOperations valueOperations = new MemoryValueOperations();
    private final ZSetOperations zSetOperations = new MemoryZSetOperations();

    public MemoryHussarCacheOperator(String name) {
        super(name);
    }

    @Override
    public HashOperations opsForHash() {
        return hashOperations;
    }

    @Override
    public ValueOperations opsForValue() {
        return valueOperations;
    }

    @Override
    public ZSetOperations opsForZSet() {
        return zSetOperations;
    }

    @Override
    public void delete(String key) {
        store.remove(key);
    }

    @Override
    public boolean hasKey(String key) {
        return access(key, null, entry -> Boolean.TRUE) != null;
    }

    @Override
    public <T> T executeSession(SessionCallback<T> callback) {
        return callback.execute(this);
    }

    /**
     * 在 key 的锁内执行 fn：先去掉过期的 key 和过期的 hash 字段（空容器视为不存在），
     * create 不为空时按需新建容器；执行后容器为空则删除 key。key 不存在且不新建时返回 null。
     */
    @SuppressWarnings("unchecked")
    private <R> R access(String key, Supplier<Object> create, Function<Entry, R> fn) {
        Object[] result = new Object[1];
        store.compute(key, (k, old) -> {
            Entry entry = old == null || old.expired() ? null : old;
            if (entry != null && entry.data instanceof HashData) {
                ((HashData) entry.data).values().removeIf(Entry::expired);
            }
            if (entry != null && isEmptyContainer(entry.data)) {
                entry = null;
            }
            if (entry == null && create != null) {
                entry = new Entry(create.get(), 0L);
            }
            if (entry == null) {
                return null;
            }
            result[0] = fn.apply(entry);
            return isEmptyContainer(entry.data) ? null : entry;
        });
        return (R) result[0];
    }

    private static boolean isEmptyContainer(Object data) {
        return (data instanceof HashData || data instanceof ZSetData) && ((Map<?, ?>) data).isEmpty();
    }

    /** 过期时刻（毫秒），0 表示不过期 */
    private static long expireAt(long timeout, TimeUnit unit) {
        return timeout > 0 ? System.currentTimeMillis() + unit.toMillis(timeout) : 0L;
    }

    /** 带过期时刻的数据：key 的内容或 hash 字段的值 */
    private static final class Entry {
        private final Object data;
        private long expireAt;

        private Entry(Object data, long expireAt) {
            this.data = data;
            this.expireAt = expireAt;
        }

        private boolean expired() {
            return expireAt > 0 && System.currentTimeMillis() >= expireAt;
        }
    }

    /** hash：字段 -> 带过期时刻的值 */
    private static final class HashData extends ConcurrentHashMap<Object, Entry> {
    }

    /** zset：成员 -> 分数 */
    private static final class ZSetData extends ConcurrentHashMap<Object, Double> {
    }

    private class MemoryHashOperations implements HashOperations {

        @Override
        public void put(String key, Object field, Object value) {
            put(key, field, value, 0L, TimeUnit.SECONDS);
        }

        @Override
        public void put(String key, Object field, Object value, long timeout, TimeUnit unit) {
            Entry fieldEntry = new Entry(value, expireAt(timeout, unit));
            access(key, HashData::new, entry -> ((HashData) entry.data).put(field, fieldEntry));
        }

        @Override
        public Object get(String key, Object field) {
            return access(key, null, entry -> {
                Entry fieldEntry = ((HashData) entry.data).get(field);
                return fieldEntry == null ? null : fieldEntry.data;
            });
        }

        @Override
        @SuppressWarnings("unchecked")
        public <K, V> Map<K, V> entries(String key) {
            Map<K, V> entries = access(key, null, entry -> {
                Map<K, V> copy = new HashMap<>();
                ((HashData) entry.data).forEach((field, value) -> copy.put((K) field, (V) value.data));
                return copy;
            });
            return entries == null ? new HashMap<>() : entries;
        }

        @Override
        public void delete(String key, Object... fields) {
            access(key, null, entry -> {
                for (Object field : fields) {
                    ((HashData) entry.data).remove(field);
                }
                return null;
            });
        }
    }

    private class MemoryValueOperations implements ValueOperations {

        @Override
        public void set(String key, Object value, long timeout, TimeUnit unit) {
            store.put(key, new Entry(value, expireAt(timeout, unit)));
        }

        @Override
        public Object get(String key) {
            return access(key, null, entry -> entry.data);
        }
    }

    private class MemoryZSetOperations implements ZSetOperations {

        @Override
        public <V> void add(String key, Set<TypedTuple<V>> tuples, long timeout, TimeUnit unit) {
            access(key, ZSetData::new, entry -> {
                tuples.forEach(tuple -> ((ZSetData) entry.data).put(tuple.getValue(), tuple.getScore()));
                entry.expireAt = expireAt(timeout, unit);
                return null;
            });
        }

        @Override
        public void removeRangeByScore(String key, double min, double max) {
            access(key, null, entry -> ((ZSetData) entry.data).values().removeIf(score -> score >= min && score <= max));
        }

        @Override
        public Double score(String key, Object member) {
            return access(key, null, entry -> ((ZSetData) entry.data).get(member));
        }

        @Override
        public void remove(String key, Object... members) {
            access(key, null, entry -> {
                for (Object member : members) {
                    ((ZSetData) entry.data).remove(member);
                }
                return null;
            });
        }
    }
}
