// Stand-in for the framework's core module: Ant-style path matching, handed on to Spring's
// AntPathMatcher.
package com.garnedor.hussar.platform.core.utils;

import java.util.List;

import org.springframework.util.AntPathMatcher;

/**
 * 路径工具。
 */
public final class PathUtil {

    private static final AntPathMatcher MATCHER = new AntPathMatcher();

    private PathUtil() {
    }

    /** path 是否匹配任一 Ant 风格的 pattern；patterns 为空或 path 为 null 时为 false */
    public static boolean pathMatcherUrl(List<String> patterns, String path) {
        if (patterns == null || path == null) {
            return false;
        }
        return patterns.stream().anyMatch(pattern -> pattern != null && MATCHER.match(pattern, path));
    }
}
