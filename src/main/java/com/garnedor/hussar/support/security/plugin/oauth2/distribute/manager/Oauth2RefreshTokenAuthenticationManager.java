/*
 * Handles token requests whose grant_type is refresh_token. It claims a request only on the token
 * path with that grant type, runs the provider executor over a refresh provider model, then reads
 * the access token sent in the request header and passes that old token together with the model's
 * user detail to the listener. The header name comes from the oauth2 security properties, so
 * header and config must agree.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager;

import com.garnedor.hussar.support.security.core.authentication.AbstractSecurityAuthenticationManager;
import com.garnedor.hussar.support.security.core.authentication.provider.HussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model.DefaultSecurityOauth2RefreshProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.HussarSecurityOauthListener;

import java.util.List;
import java.util.Optional;

/**
 * 刷新令牌模式认证管理
 */
public class Oauth2RefreshTokenAuthenticationManager extends AbstractSecurityAuthenticationManager {
    @Override
    public SecurityProviderModel doAuthenticateManager(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        // Fresh per call; its user detail is read after the executor runs.
        SecurityProviderModel securityProviderModel = new DefaultSecurityOauth2RefreshProviderModel();

        // provider处理
        getSecurityTokenExtendProviderExecutor().provider(securityProviderModel);

        // 刷新成功后续操作，旧token为请求头中携带的accessToken
        String oldAccessToken = securityRequest.getHeader(HussarSecurityContextManager.getHussarSecurityProperties().getOauth2().getHeaderTokenKey());
        // With no listener present, the old token is read but not used.
        getHussarSecurityOauthListener().ifPresent(hussarSecurityOauthListener -> hussarSecurityOauthListener.refreshTokenSuccess(oldAccessToken, securityProviderModel.getUserDetail()));

        // The refreshed model goes back to the caller.
        return securityProviderModel;
    }

    public Oauth2RefreshTokenAuthenticationManager(List<HussarSecurityExtendProvider> hussarSecurityExtendProviders, Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        super(hussarSecurityExtendProviders, hussarSecurityOauthListener);
    }

    @Override
    public boolean supports(SecurityRequest securityRequest) {
        // Claims only the token path with grant_type=refresh_token.
        return securityRequest.isPath(SecurityTokenConstant.Api.token)
                && securityRequest.isParam(SecurityTokenConstant.Param.grant_type, SecurityTokenConstant.GrantType.refresh_token);
    }

}
