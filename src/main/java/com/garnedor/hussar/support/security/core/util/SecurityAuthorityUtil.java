/*
 * Static helpers for address-based authority checks: a stable shard number for a path, role ids
 * coerced to Long, the URL templates a handler method is mapped under, and Ant-style template
 * matching. None of the methods keep state apart from one shared AntPathMatcher.
 */
package com.garnedor.hussar.support.security.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 地址鉴权工具类
 */
public final class SecurityAuthorityUtil {

    /**
     * One matcher is reused for every call; matching reads only its fixed settings.
     */
    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    private SecurityAuthorityUtil() {
    }

    /**
     * 计算资源所在的分片，结果在[0, count)内，且每次运行都相同
     *
     * @param path  资源路径
     * @param count 分片数量
     * @return 分片编号
     */
    public static int calculateShard(String path, int count) {
        // String.hashCode由规范定义，不随JVM变化
        return Math.floorMod(path.hashCode(), count);
    }

    /**
     * 将角色id转为Long列表，支持数字、数字字符串及其集合或数组，null返回空列表
     */
    public static List<Long> convertRoleIds(Object roleIds) {
        // A null input gives a new empty, modifiable list rather than an error.
        if (roleIds == null) {
            return new ArrayList<>();
        }
        Collection<?> values;
        if (roleIds instanceof Collection) {
            values = (Collection<?>) roleIds;
        } else if (roleIds.getClass().isArray()) {
            // ObjectUtils.toObjectArray boxes primitive arrays, so int[] and long[] are handled
            // like Integer[] and Long[].
            values = Arrays.asList(ObjectUtils.toObjectArray(roleIds));
        } else {
            values = Collections.singletonList(roleIds);
        }
        List<Long> result = new ArrayList<>();
        for (Object value : values) {
            // A Number is truncated by longValue, so 3.7 becomes 3.
            if (value instanceof Number) {
                result.add(((Number) value).longValue());
            } else if (value != null && StringUtils.hasText(value.toString())) {
                result.add(Long.valueOf(value.toString().trim()));
            }
        }
        return result;
    }

    /**
     * 获取处理方法映射的全部地址模板
     */
    public static Set<String> getUrlTemplates(HandlerMethod handlerMethod, RequestMappingHandlerMapping requestMappingHandlerMapping) {
        Set<String> templates = new LinkedHashSet<>();
        // Scans every registered mapping, so the cost grows with the number of endpoints.
        requestMappingHandlerMapping.getHandlerMethods().forEach((info, method) -> {
            // Compares reflective Method objects, so two beans of the same class that share a
            // method both contribute their templates.
            if (method.getMethod().equals(handlerMethod.getMethod())) {
                // The LinkedHashSet drops duplicate templates and keeps them in the order the
                // mappings were visited.
                templates.addAll(info.getPatternValues());
            }
        });
        return templates;
    }

    /**
     * 地址是否匹配模板，如 /user/{id} 匹配 /user/5
     */
    public static boolean matchPath(String template, String path) {
        // Template comes first; swapping the arguments would treat the concrete path as the
        // pattern.
        return PATH_MATCHER.match(template, path);
    }
}
