/*
 * Handles token requests whose grant_type is revoke_token. It claims a request only on the token
 * path with that grant type, runs the provider executor over a revoke provider model, then, if a
 * listener is present, reports a logout with the user detail taken from that model.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager;

import com.garnedor.hussar.support.security.core.authentication.AbstractSecurityAuthenticationManager;
import com.garnedor.hussar.support.security.core.authentication.provider.HussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model.DefaultSecurityOauth2RevokeProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.HussarSecurityOauthListener;

import java.util.List;
import java.util.Optional;

/**
 * 撤销令牌认证管理
 */
public class Oauth2RevokeTokenAuthenticationManager extends AbstractSecurityAuthenticationManager {
    @Override
    public SecurityProviderModel doAuthenticateManager(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        // Created per call and read by the listener after the executor has run.
        SecurityProviderModel securityProviderModel = new DefaultSecurityOauth2RevokeProviderModel();

        // provider处理
        getSecurityTokenExtendProviderExecutor().provider(securityProviderModel);

        // 退出成功后续操作
        getHussarSecurityOauthListener().ifPresent(hussarSecurityOauthListener -> hussarSecurityOauthListener.logoutSuccess(securityProviderModel.getUserDetail()));

        // Returned after the optional logout callback.
        return securityProviderModel;
    }

    public Oauth2RevokeTokenAuthenticationManager(List<HussarSecurityExtendProvider> hussarSecurityExtendProviders, Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        super(hussarSecurityExtendProviders, hussarSecurityOauthListener);
    }

    @Override
    public boolean supports(SecurityRequest securityRequest) {
        // Revocation goes through the same token path as the other grants and differs only in
        // grant_type.
        return securityRequest.isPath(SecurityTokenConstant.Api.token)
                && securityRequest.isParam(SecurityTokenConstant.Param.grant_type, SecurityTokenConstant.GrantType.revoke_token);
    }

}
