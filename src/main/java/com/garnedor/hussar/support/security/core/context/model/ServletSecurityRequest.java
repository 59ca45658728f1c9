/*
 * Adapts an HttpServletRequest to SecurityRequest. Header, parameter and cookie lookups turn empty
 * strings into null, so callers treat empty and absent values alike. The NotNull variants turn a
 * missing value into a SecurityTokenException.
 */
package com.garnedor.hussar.support.security.core.context.model;

import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

/**
 * 基于Servlet的请求实现
 */
public class ServletSecurityRequest implements SecurityRequest {

    private final HttpServletRequest request;

    public ServletSecurityRequest(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public String getRequestPath() {
        // Example: URI "/app/api/x" with context path "/app" gives "/api/x"; with the root context
        // path "" the URI is returned unchanged.
        String uri = request.getRequestURI();
        String contextPath = request.getContextPath();
        // 去掉上下文路径
        if (StringUtils.hasLength(contextPath) && uri.startsWith(contextPath)) {
            return uri.substring(contextPath.length());
        }
        return uri;
    }

    @Override
    public String getHeader(String name) {
        return emptyToNull(request.getHeader(name));
    }

    @Override
    public String getHeaderNotNull(String name) {
        String value = getHeader(name);
        // Uses the single-message constructor, so a missing header results in status 401.
        SecurityTokenException.throwBy(value == null, "请求头[" + name + "]不能为空");
        return value;
    }

    @Override
    public String getParam(String name) {
        return emptyToNull(request.getParameter(name));
    }

    @Override
    public String getParam(String name, String defaultValue) {
        String value = getParam(name);
        return value == null ? defaultValue : value;
    }

    @Override
    public String getParamNotNull(String name) {
        String value = getParam(name);
        SecurityTokenException.throwBy(value == null, "请求参数[" + name + "]不能为空");
        return value;
    }

    @Override
    public Map<String, String> getParamsMap() {
        Map<String, String> params = new LinkedHashMap<>();
        // Keeps only the first value of each parameter, so "?a=1&a=2" gives a=1; unlike getParam,
        // an empty value such as "?a=" is kept as "".
        request.getParameterMap().forEach((name, values) -> {
            if (values != null && values.length > 0) {
                params.put(name, values[0]);
            }
        });
        return params;
    }

    @Override
    public String getCookieValue(String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return null;
        }
        // The first cookie with the matching name wins, even if its value is empty and a later
        // cookie with the same name has a value.
        for (Cookie cookie : cookies) {
            if (name.equals(cookie.getName())) {
                return emptyToNull(cookie.getValue());
            }
        }
        return null;
    }

    @Override
    public boolean isPath(String path) {
        // Exact string comparison on the path without the context path, so "/api/x/" does not
        // equal "/api/x".
        return getRequestPath().equals(path);
    }

    @Override
    public boolean isParam(String name, String value) {
        String param = getParam(name);
        // Because a missing or empty parameter becomes null, isParam(name, null) is always false.
        return param != null && param.equals(value);
    }

    private static String emptyToNull(String value) {
        return StringUtils.hasLength(value) ? value : null;
    }
}
