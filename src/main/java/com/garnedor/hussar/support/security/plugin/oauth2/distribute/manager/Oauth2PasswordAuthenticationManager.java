/*
 * Handles token requests whose grant_type is password. It claims a request only on the token path
 * with that grant type, runs the provider executor over a password provider model, then, if a
 * listener is present, reports a successful login with the user detail taken from that model.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager;

import com.garnedor.hussar.support.security.core.authentication.AbstractSecurityAuthenticationManager;
import com.garnedor.hussar.support.security.core.authentication.provider.HussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model.DefaultSecurityOauth2PasswordProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.HussarSecurityOauthListener;

import java.util.List;
import java.util.Optional;

/**
 * 密码模式认证管理
 */
public class Oauth2PasswordAuthenticationManager extends AbstractSecurityAuthenticationManager {
    @Override
    public SecurityProviderModel doAuthenticateManager(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        // Created per call and shared by the executor and the listener below.
        SecurityProviderModel securityProviderModel = new DefaultSecurityOauth2PasswordProviderModel();

        // provider处理
        getSecurityTokenExtendProviderExecutor().provider(securityProviderModel);

        // 登录成功后续操作
        getHussarSecurityOauthListener().ifPresent(hussarSecurityOauthListener -> hussarSecurityOauthListener.loginSuccess(securityProviderModel.getUserDetail()));

        // The same model the executor filled and the listener read.
        return securityProviderModel;
    }

    public Oauth2PasswordAuthenticationManager(List<HussarSecurityExtendProvider> hussarSecurityExtendProviders, Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        super(hussarSecurityExtendProviders, hussarSecurityOauthListener);
    }

    /**
     * Claims only the token path with grant_type=password.
     */
    @Override
    public boolean supports(SecurityRequest securityRequest) {
        return securityRequest.isPath(SecurityTokenConstant.Api.token)
                && securityRequest.isParam(SecurityTokenConstant.Param.grant_type, SecurityTokenConstant.GrantType.password);
    }

}
