/*
 * Adapts an HttpServletResponse to SecurityResponse; setHeader replaces any earlier value stored
 * under the same name.
 */
package com.garnedor.hussar.support.security.core.context.model;

import javax.servlet.http.HttpServletResponse;

/**
 * 基于Servlet的响应实现
 */
public class ServletSecurityResponse implements SecurityResponse {

    private final HttpServletResponse response;

    public ServletSecurityResponse(HttpServletResponse response) {
        this.response = response;
    }

    @Override
    public void setHeader(String name, String value) {
        response.setHeader(name, value);
    }
}
