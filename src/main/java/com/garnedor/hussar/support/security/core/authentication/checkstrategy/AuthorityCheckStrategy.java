package com.garnedor.hussar.support.security.core.authentication.checkstrategy;

import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;

import org.springframework.web.method.HandlerMethod;

/**
 * 授权校验策略
 */
public interface AuthorityCheckStrategy {

    /**
     * 校验权限，不通过时抛出异常
     */
    void checkStrategy(SecurityRequest securityRequest, HandlerMethod handlerMethod, HussarAuthentication hussarAuthentication);
}
