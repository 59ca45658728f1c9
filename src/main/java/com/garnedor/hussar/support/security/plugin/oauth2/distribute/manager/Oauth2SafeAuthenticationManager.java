/*
 * Runs the provider executor over a second-authentication provider model for requests that carry a
 * check_type attribute. Unlike the other managers, it decides support from the request-scoped
 * attributes of the current thread instead of the path or grant_type, so it depends on check_type
 * being set before dispatch. No listener is called.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager;

import com.garnedor.hussar.support.security.core.authentication.AbstractSecurityAuthenticationManager;
import com.garnedor.hussar.support.security.core.authentication.provider.HussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.safe.model.DefaultSecurityOauth2SafeProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.HussarSecurityOauthListener;

import java.util.List;
import java.util.Optional;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 二次认证管理，处理带有二次认证类型(check_type)请求属性的请求
 */
public class Oauth2SafeAuthenticationManager extends AbstractSecurityAuthenticationManager {
    @Override
    public SecurityProviderModel doAuthenticateManager(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        // Fresh per call; the executor supplies everything it holds.
        SecurityProviderModel securityProviderModel = new DefaultSecurityOauth2SafeProviderModel();

        // provider处理
        getSecurityTokenExtendProviderExecutor().provider(securityProviderModel);

        // Returned without any listener callback.
        return securityProviderModel;
    }

    public Oauth2SafeAuthenticationManager(List<HussarSecurityExtendProvider> hussarSecurityExtendProviders, Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        super(hussarSecurityExtendProviders, hussarSecurityOauthListener);
    }

    /**
     * 二次认证端点在分发前把 check_type 放入请求域属性
     */
    @Override
    public boolean supports(SecurityRequest securityRequest) {
        // The SecurityRequest argument is not read; support is taken from the attributes bound to
        // the current thread.
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // With no request bound to the thread, the result is false; otherwise any non-null
        // check_type value claims the request, whatever its path.
        return requestAttributes != null
                && requestAttributes.getAttribute(SecurityTokenConstant.Param.check_type, RequestAttributes.SCOPE_REQUEST) != null;
    }

}
