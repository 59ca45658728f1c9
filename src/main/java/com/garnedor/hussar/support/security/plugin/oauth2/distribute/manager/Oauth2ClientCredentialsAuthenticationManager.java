/*
 * Handles token requests whose grant_type is client_credentials. It claims a request only on the
 * token path with that grant type, builds a client-credentials provider model and passes it to the
 * provider executor. No listener is called, unlike the password, refresh and revoke managers.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager;

import com.garnedor.hussar.support.security.core.authentication.AbstractSecurityAuthenticationManager;
import com.garnedor.hussar.support.security.core.authentication.provider.HussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.DefaultSecurityOauth2ClientProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.HussarSecurityOauthListener;

import java.util.List;
import java.util.Optional;

/**
 * 客户端凭证模式认证管理
 */
public class Oauth2ClientCredentialsAuthenticationManager extends AbstractSecurityAuthenticationManager {
    /**
     * Request and response are not read here; the provider executor alone supplies what the model
     * holds.
     */
    @Override
    public SecurityProviderModel doAuthenticateManager(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        // A fresh model per call, so state from one request never carries into the next.
        SecurityProviderModel securityProviderModel = new DefaultSecurityOauth2ClientProviderModel();

        // provider处理
        getSecurityTokenExtendProviderExecutor().provider(securityProviderModel);

        // Returned with whatever the provider executor set on it.
        return securityProviderModel;
    }

    public Oauth2ClientCredentialsAuthenticationManager(List<HussarSecurityExtendProvider> hussarSecurityExtendProviders, Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        super(hussarSecurityExtendProviders, hussarSecurityOauthListener);
    }

    /**
     * Both the token path and the exact grant type must match; a client_credentials value sent to
     * another path is not claimed.
     */
    @Override
    public boolean supports(SecurityRequest securityRequest) {
        return securityRequest.isPath(SecurityTokenConstant.Api.token)
                && securityRequest.isParam(SecurityTokenConstant.Param.grant_type, SecurityTokenConstant.GrantType.client_credentials);
    }

}
