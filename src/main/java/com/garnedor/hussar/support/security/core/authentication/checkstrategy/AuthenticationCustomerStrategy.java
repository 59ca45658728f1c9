package com.garnedor.hussar.support.security.core.authentication.checkstrategy;

import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;

/**
 * 自定义校验策略，由宿主系统实现
 */
public interface AuthenticationCustomerStrategy {

    /**
     * 执行顺序，小的先执行
     */
    int order();

    /**
     * 校验，不通过时抛出异常
     */
    void checkStrategy(SecurityRequest securityRequest, HussarAuthentication hussarAuthentication);
}
