/*
 * Base class for authentication managers. A subclass decides through supports whether it handles a
 * request and produces a SecurityProviderModel in doAuthenticateManager; authenticate then turns
 * that model's token into the response body. The constructor wraps the given providers in a
 * SecurityTokenExtendProviderExecutor and keeps an optional listener, and both are exposed through
 * getters.
 */
package com.garnedor.hussar.support.security.core.authentication;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.security.core.authentication.provider.HussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.SecurityTokenExtendProviderExecutor;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.HussarSecurityOauthListener;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 认证管理器基类：每个管理器处理一种认证请求，由自己的provider链完成认证
 */
public abstract class AbstractSecurityAuthenticationManager {

    /**
     * provider执行器
     */
    private final SecurityTokenExtendProviderExecutor securityTokenExtendProviderExecutor;

    /**
     * 认证事件监听
     */
    private final Optional<HussarSecurityOauthListener> hussarSecurityOauthListener;

    protected AbstractSecurityAuthenticationManager(List<HussarSecurityExtendProvider> hussarSecurityExtendProviders,
                                                    Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        // The executor copies the list, so later changes to the caller's list do not reach it; a
        // null list becomes an empty chain.
        this.securityTokenExtendProviderExecutor = new SecurityTokenExtendProviderExecutor(hussarSecurityExtendProviders);
        // A null Optional is normalized to Optional.empty(), so getHussarSecurityOauthListener
        // never returns null.
        this.hussarSecurityOauthListener = hussarSecurityOauthListener == null ? Optional.empty() : hussarSecurityOauthListener;
    }

    /**
     * 执行认证，返回认证后的模型
     */
    public abstract SecurityProviderModel doAuthenticateManager(SecurityRequest securityRequest, SecurityResponse securityResponse);

    /**
     * 是否处理该请求
     */
    public abstract boolean supports(SecurityRequest securityRequest);

    public SecurityTokenExtendProviderExecutor getSecurityTokenExtendProviderExecutor() {
        return securityTokenExtendProviderExecutor;
    }

    public Optional<HussarSecurityOauthListener> getHussarSecurityOauthListener() {
        return hussarSecurityOauthListener;
    }

    /**
     * 认证并返回token信息；模型没有token时返回空数据
     */
    public ApiResponse<Map<String, Object>> authenticate(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        // A null model is treated like a model without a token, giving a success response with
        // null data. Any exception thrown by doAuthenticateManager propagates unchanged.
        SecurityProviderModel securityProviderModel = doAuthenticateManager(securityRequest, securityResponse);
        TokenModel tokenModel = securityProviderModel == null ? null : securityProviderModel.getTokenModel();
        return ApiResponse.success(tokenModel == null ? null : tokenModel.buildTokenInfoMap());
    }
}
