/*
 * Gives static access to the security context of the current request and to the shared settings.
 * The context lives in a ThreadLocal, so each request thread sees only its own context, and the
 * interceptor sets and clears it. The settings live in a volatile static field, so a value set
 * once is seen by all threads. Every accessor returns null instead of throwing when no context is
 * bound.
 */
package com.garnedor.hussar.support.security.core.context.manager;

import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.context.HussarSecurityContext;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;

/**
 * 安全上下文管理：上下文绑定在当前线程，配置为全局持有
 */
public final class HussarSecurityContextManager {

    /**
     * 当前请求的上下文
     */
    private static final ThreadLocal<HussarSecurityContext> CONTEXT_HOLDER = new ThreadLocal<>();

    /**
     * 自动配置设置的安全配置
     */
    private static volatile HussarSecurityProperties hussarSecurityProperties;

    private HussarSecurityContextManager() {
    }

    /**
     * Null on any thread where no context has been set or after clear().
     */
    public static HussarSecurityContext getHussarSecurityContext() {
        return CONTEXT_HOLDER.get();
    }

    public static void setHussarSecurityContext(HussarSecurityContext hussarSecurityContext) {
        CONTEXT_HOLDER.set(hussarSecurityContext);
    }

    /**
     * 清除当前线程的上下文
     */
    public static void clear() {
        // remove() rather than set(null) drops the thread's entry entirely, so a pooled thread
        // cannot hand one request's context to the next.
        CONTEXT_HOLDER.remove();
    }

    public static SecurityRequest getSecurityRequest() {
        HussarSecurityContext context = getHussarSecurityContext();
        return context == null ? null : context.getSecurityRequest();
    }

    public static SecurityResponse getSecurityResponse() {
        HussarSecurityContext context = getHussarSecurityContext();
        return context == null ? null : context.getSecurityResponse();
    }

    public static HussarSecurityProperties getHussarSecurityProperties() {
        return hussarSecurityProperties;
    }

    /**
     * Volatile, so a value written during startup is visible to request threads without extra
     * locking.
     */
    public static void setHussarSecurityProperties(HussarSecurityProperties properties) {
        hussarSecurityProperties = properties;
    }

    /**
     * 当前认证用户会话对应的token模型，无会话时为null
     */
    public static SecurityTokenModel getSecurityTokenModel() {
        // Builds a new SecurityTokenModel on every call; it returns null when there is no context,
        // no authentication, or no session.
        HussarSecurityContext context = getHussarSecurityContext();
        if (context == null) {
            return null;
        }
        HussarAuthentication hussarAuthentication = context.getHussarAuthentication();
        if (hussarAuthentication == null || hussarAuthentication.getSecuritySession() == null) {
            return null;
        }
        return new SecurityTokenModel(hussarAuthentication.getSecuritySession());
    }
}
