package com.garnedor.hussar.support.security.core.authentication;

import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;

/**
 * 请求的身份认证与授权过滤服务
 */
public interface HussarAuthenticationFilterService {

    /**
     * 身份认证
     */
    void authenticate(SecurityRequest securityRequest, SecurityResponse securityResponse);

    /**
     * 授权校验
     */
    void authority(SecurityRequest securityRequest, SecurityResponse securityResponse);

    /**
     * 根据请求构建身份认证模型
     */
    void obtainAuthentication(SecurityRequest securityRequest, SecurityResponse securityResponse);

    /**
     * 自定义校验
     */
    void authCustomer(SecurityRequest securityRequest, SecurityResponse securityResponse);
}
