// Stand-in for the framework's core module: the collection set operations.
package com.garnedor.hussar.platform.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 集合工具：交集、并集、差集，null 视为空集合，结果都是新集合。
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** 交集，按 a 的顺序 */
    public static <T> Set<T> intersectionToSet(Collection<T> a, Collection<T> b) {
        Set<T> result = new LinkedHashSet<>(orEmpty(a));
        result.retainAll(new HashSet<>(orEmpty(b)));
        return result;
    }

    /** 并集，无重复，先 a 后 b */
    public static <T> List<T> unionList(Collection<T> a, Collection<T> b) {
        Set<T> result = new LinkedHashSet<>(orEmpty(a));
        result.addAll(orEmpty(b));
        return new ArrayList<>(result);
    }

    /** 差集：b 中不在 a 里的元素（如：a 为要删除的，b 为已有的，得到剩下的） */
    public static <T> List<T> differenceToList(Collection<T> a, Collection<T> b) {
        Set<T> removed = new HashSet<>(orEmpty(a));
        List<T> result = new ArrayList<>();
        for (T item : orEmpty(b)) {
            if (!removed.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    private static <T> Collection<T> orEmpty(Collection<T> collection) {
        return collection == null ? Collections.emptyList() : collection;
    }
}
