/*
 * Implements the client-credentials grant. It reads client_id and client_secret from request
 * headers and validates them through checkClientModel with the client_credentials grant type. It
 * then asks the token service for a client token and stores it on the incoming model. The model
 * must be a SecurityOauth2ClientProviderModel because doProvider casts it, and the security
 * context and request must already be held by HussarSecurityContextManager.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client;

import com.garnedor.hussar.platform.core.support.service.AuthSecurityClientModelDetailService;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.AbstractOauth2TokenProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.SecurityOauth2ClientProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.service.HussarOauth2TokenService;

/**
 * OAuth2 中的客户端凭证模式
 * <p>需要 client_id、client_secret</p>
 */
public class ClientCredentialsOauth2TokenProvider extends AbstractOauth2TokenProvider {
    /**
     * Generates the client token from the validated Oauth2ClientModel.
     */
    private final HussarOauth2TokenService hussarOauth2TokenService;

    public ClientCredentialsOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService, AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        super(authSecurityClientModelDetailService);
        this.hussarOauth2TokenService = hussarOauth2TokenService;
    }

    @Override
    public boolean support(SecurityProviderModel securityProviderModel) {
        // Accepts every model without inspecting it, so with any other model type it is the cast
        // in doProvider that fails.
        return true;
    }

    /**
     * 获取 tokenModel
     */
    @Override
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {
        // 验证
        if (HussarUtils.isEmpty(securityProviderModel)
                || HussarUtils.isEmpty(HussarSecurityContextManager.getHussarSecurityContext())
                || HussarUtils.isEmpty(HussarSecurityContextManager.getSecurityRequest())) {
            // Checked before the cast and before reading the request, so a missing model, context
            // or request fails with this message.
            throw new SecurityTokenException("客户端认证，request对象为空");
        }

        // 参数

        SecurityOauth2ClientProviderModel securityOauth2ClientProviderModel = (SecurityOauth2ClientProviderModel) securityProviderModel;

        SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();

        // client_id and client_secret are required headers, while tenant_code may be absent, and
        // scope is taken from the request parameters instead of the headers.
        String clientId = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_id);
        String clientSecret = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_secret);
        String tenantCode = securityRequest.getHeader(SecurityTokenConstant.Param.tenant_code);
        String scope = securityRequest.getParam(SecurityTokenConstant.Param.scope);

        // 获取客户端信息
        Oauth2ClientModel oauth2ClientModel = checkClientModel(clientId, clientSecret, tenantCode, SecurityTokenConstant.GrantType.client_credentials, scope);

        // 生成 Token
        Oauth2ClientTokenModel clientTokenModel = hussarOauth2TokenService.generateOauth2ClientToken(oauth2ClientModel);

        // The same model instance is changed and returned, so the caller finds the token on the
        // object it passed in.
        securityOauth2ClientProviderModel.setClientTokenModel(clientTokenModel);
        return securityOauth2ClientProviderModel;
    }

    @Override
    public int getOrder() {
        // Returns the order field inherited from AbstractHussarSecurityExtendProvider, which this
        // class does not set.
        return order;
    }
}
