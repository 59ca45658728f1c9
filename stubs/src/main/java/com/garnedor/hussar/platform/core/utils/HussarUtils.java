// Stand-in for the framework's core module: the general null/empty/equality helpers, handed on to
// Spring's ObjectUtils and StringUtils.
package com.garnedor.hussar.platform.core.utils;

import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 通用判断工具。
 */
public final class HussarUtils {

    private HussarUtils() {
    }

    /** null、空字符序列、空集合、空 Map、空数组、空 Optional 为空 */
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !ObjectUtils.isEmpty(obj);
    }

    /** null 安全的比较，数组按内容比较 */
    public static boolean equals(Object a, Object b) {
        return ObjectUtils.nullSafeEquals(a, b);
    }

    /** 全部都有非空白内容 */
    public static boolean isNoneBlank(CharSequence... values) {
        return !isAnyBlank(values);
    }

    /** 任一为 null 或空白 */
    public static boolean isAnyBlank(CharSequence... values) {
        if (values == null) {
            return false;
        }
        for (CharSequence value : values) {
            if (!StringUtils.hasText(value)) {
                return true;
            }
        }
        return false;
    }
}
