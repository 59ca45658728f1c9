package com.garnedor.hussar.support.security.core.context.model;

import java.util.Map;

/**
 * 当前请求的抽象，不存在的值返回null
 */
public interface SecurityRequest {

    /**
     * 请求路径（不含上下文路径）
     */
    String getRequestPath();

    /**
     * 获取请求头，不存在时为null
     */
    String getHeader(String name);

    /**
     * 获取请求头，不存在时抛出SecurityTokenException
     */
    String getHeaderNotNull(String name);

    /**
     * 获取请求参数，不存在时为null
     */
    String getParam(String name);

    /**
     * 获取请求参数，不存在时返回默认值
     */
    String getParam(String name, String defaultValue);

    /**
     * 获取请求参数，不存在时抛出SecurityTokenException
     */
    String getParamNotNull(String name);

    /**
     * 全部请求参数（每个参数取第一个值）
     */
    Map<String, String> getParamsMap();

    /**
     * 获取cookie值，不存在时为null
     */
    String getCookieValue(String name);

    /**
     * 请求路径是否为指定路径
     */
    boolean isPath(String path);

    /**
     * 请求参数是否为指定值
     */
    boolean isParam(String name, String value);
}
