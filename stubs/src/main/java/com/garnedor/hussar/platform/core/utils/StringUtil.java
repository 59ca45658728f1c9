// Stand-in for the framework's core module: string helpers.
package com.garnedor.hussar.platform.core.utils;

/**
 * 字符串工具。
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** 没有 prefix 开头时补上；str 为 null 时原样返回 */
    public static String addPrefixIfNot(String str, String prefix) {
        if (str == null || prefix == null || str.startsWith(prefix)) {
            return str;
        }
        return prefix + str;
    }
}
