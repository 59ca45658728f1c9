package com.garnedor.hussar.support.security.core.authentication.checkstrategy;

import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;

/**
 * 身份认证策略，按token模型类型选择
 */
public interface AuthenticationCheckStrategy {

    /**
     * 支持的token模型类型
     */
    Class getClassType();

    /**
     * 校验身份，不通过时抛出异常
     */
    void checkStrategy(SecurityRequest securityRequest, HussarAuthentication hussarAuthentication);
}
