package com.garnedor.hussar.support.security.core.authentication.provider;

import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;

/**
 * 认证链中的一个处理环节
 */
public interface HussarSecurityExtendProvider {

    /**
     * 是否处理该模型
     */
    boolean support(SecurityProviderModel securityProviderModel);

    /**
     * 处理模型，返回交给下一环节的模型
     */
    SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel);

    /**
     * 执行顺序，小的先执行
     */
    int getOrder();
}
