/*
 * Routes an authentication request to the first manager whose supports returns true, following the
 * order of the list it was given.
 */
package com.garnedor.hussar.support.security.core.authentication;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 认证请求分发：交给第一个支持该请求的认证管理器
 */
public class HussarSecurityAuthenticationDistributor {

    /**
     * 认证管理器
     */
    private final List<AbstractSecurityAuthenticationManager> authenticationManagers;

    public HussarSecurityAuthenticationDistributor(List<AbstractSecurityAuthenticationManager> authenticationManagers) {
        // The list is copied, so later changes to the caller's list are not seen; with a null or
        // empty list, every call throws.
        this.authenticationManagers = authenticationManagers == null ? new ArrayList<>() : new ArrayList<>(authenticationManagers);
    }

    /**
     * 分发认证请求
     *
     * @return 认证结果
     * @throws SecurityTokenException 没有管理器支持该请求时
     */
    public ApiResponse<Map<String, Object>> distribute(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        for (AbstractSecurityAuthenticationManager manager : authenticationManagers) {
            // If two managers support the same request, the earlier one wins and the later one
            // never runs.
            if (manager.supports(securityRequest)) {
                return manager.authenticate(securityRequest, securityResponse);
            }
        }
        throw new SecurityTokenException(400, "不支持的认证请求[" + securityRequest.getRequestPath() + "]");
    }
}
