package com.garnedor.hussar.support.security.core.context.model;

/**
 * 当前响应的抽象
 */
public interface SecurityResponse {

    /**
     * 设置响应头
     *
     * @param name  名称
     * @param value 值
     */
    void setHeader(String name, String value);
}
