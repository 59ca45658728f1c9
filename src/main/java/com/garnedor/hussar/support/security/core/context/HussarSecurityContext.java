/*
 * Carries one request's state through the security checks: the wrapped request and response, the
 * authentication result once it exists, and a free-form map for extra values.
 * HussarSecurityInterceptor creates one per request and binds it to the thread through
 * HussarSecurityContextManager.
 */
package com.garnedor.hussar.support.security.core.context;

import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 单次请求的安全上下文
 */
public class HussarSecurityContext {

    /**
     * 当前请求
     */
    private SecurityRequest securityRequest;

    /**
     * 当前响应
     */
    private SecurityResponse securityResponse;

    /**
     * 身份认证模型
     */
    private HussarAuthentication hussarAuthentication;

    /**
     * 扩展数据（如请求处理器）
     */
    private final Map<String, Object> extendMap = new HashMap<>();

    public SecurityRequest getSecurityRequest() {
        return securityRequest;
    }

    public void setSecurityRequest(SecurityRequest securityRequest) {
        this.securityRequest = securityRequest;
    }

    public SecurityResponse getSecurityResponse() {
        return securityResponse;
    }

    public void setSecurityResponse(SecurityResponse securityResponse) {
        this.securityResponse = securityResponse;
    }

    public HussarAuthentication getHussarAuthentication() {
        return hussarAuthentication;
    }

    public void setHussarAuthentication(HussarAuthentication hussarAuthentication) {
        this.hussarAuthentication = hussarAuthentication;
    }

    /**
     * Overwrites any earlier value under the same key; the HashMap is not synchronized, so each
     * instance is meant to be used by a single request thread.
     */
    public void setExtendMap(String key, Object value) {
        extendMap.put(key, value);
    }

    /**
     * Returns null both for an absent key and for a key stored with null; the interceptor stores
     * the request handler under FilterConstant.HANDLER_KEY.
     */
    public Object getExtendMapByKey(String key) {
        return extendMap.get(key);
    }
}
