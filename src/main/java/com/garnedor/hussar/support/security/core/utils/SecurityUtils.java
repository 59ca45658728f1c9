/*
 * Request helpers for authentication: resolving the client device, making modifiable lists, and
 * copying parameter maps without excluded names.
 */
package com.garnedor.hussar.support.security.core.utils;

import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 认证工具类
 */
public final class SecurityUtils {

    /**
     * 设备的请求头/参数名
     */
    private static final String DEVICE_KEY = "device";

    /**
     * 默认设备
     */
    public static final String DEFAULT_DEVICE = "PC";

    private SecurityUtils() {
    }

    /**
     * 获取请求的设备：先取请求头，再取请求参数，都没有时为默认设备
     */
    public static String getDevice(SecurityRequest securityRequest) {
        // The header wins over the parameter; an empty header value is not null, so it is returned
        // as the empty string rather than falling back.
        String device = securityRequest.getHeader(DEVICE_KEY);
        if (device == null) {
            // The parameter lookup is given DEFAULT_DEVICE as its default, so "PC" is used when
            // neither source has a value.
            device = securityRequest.getParam(DEVICE_KEY, DEFAULT_DEVICE);
        }
        return device;
    }

    /**
     * 转为可修改的列表
     */
    public static List<String> toList(String... values) {
        // Arrays.asList alone is fixed-size, so it is copied into an ArrayList that callers can
        // add to and remove from.
        return new ArrayList<>(Arrays.asList(values));
    }

    /**
     * 复制参数map并去掉排除的参数
     *
     * @param excludeParams 排除的参数名
     * @param paramsMap     参数map
     * @return 新的参数map
     */
    public static Map<String, String> getParamsMapExcludeParam(List<String> excludeParams, Map<String, String> paramsMap) {
        // Copies into a new map, so the caller's map is never changed; a null map gives an empty
        // one.
        Map<String, String> result = paramsMap == null ? new HashMap<>() : new HashMap<>(paramsMap);
        if (excludeParams != null) {
            // A null exclusion list keeps every parameter; names that are not present are ignored.
            result.keySet().removeAll(excludeParams);
        }
        return result;
    }
}
