/*
 * Builds the LoginUser for a token-exchange request from the request held by
 * HussarSecurityContextManager and stores it on the provider model. Later providers read the
 * client, target tenant, scope and login type from that object, so this provider has to run before
 * TokenExchangeUserDetailProvider. It accepts every model and returns the inherited order value.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange;

import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.provider.AbstractHussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.utils.SecurityUtils;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.OauthRevokeTokenModel;

import java.util.Map;

public class TokenExchangeLoginUserProvider extends AbstractHussarSecurityExtendProvider {
    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public boolean support(SecurityProviderModel securityProviderModel) {
        return true;
    }

    @Override
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {
        // Throws SecurityTokenException at once when the model, the security context or its
        // request is missing, because every value read below comes from that request.
        if(HussarUtils.isEmpty(securityProviderModel) || HussarUtils.isEmpty(HussarSecurityContextManager.getHussarSecurityContext()) || HussarUtils.isEmpty(HussarSecurityContextManager.getSecurityRequest())) {
            throw new SecurityTokenException(Oauth2ClientModel.boolean_("") );
        }

        SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();

        // 从SecurityRequest解析出基础数据, 存入信息
        String clientId = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_id);
        // The authorization header is stored as the client secret, and the tenant_code header is
        // taken as the target tenant.
        String clientSecret = securityRequest.getHeader(SecurityTokenConstant.Param.authorization);
        String tenantCode = securityRequest.getHeader(SecurityTokenConstant.Param.tenant_code);
        String scope = securityRequest.getParam(SecurityTokenConstant.Param.scope, "");
        // When the request has no login type parameter, the default login type constant is used.
        // The other token-exchange providers repeat this same lookup.
        String loginType = securityRequest.getParam(SecurityTokenConstant.LoginTypeConstant.LOGIN_TYPE_HEADER_KEY, SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE);

        // 其他拓展数据放入extendMap中
        Map<String, String> extendMap = SecurityUtils.getParamsMapExcludeParam(SecurityUtils.toList(), securityRequest.getParamsMap());

        // An empty tenant_code header is replaced by the same fallback expression that
        // TokenExchangeUserDetailProvider uses, so both providers see the same target tenant.
        LoginUser loginUser = new LoginUser()
                .setClientId(clientId)
                .setClientSecret(clientSecret)
                .setLoginType(loginType)
                .setTenantCode(HussarUtils.isEmpty(tenantCode) ? OauthRevokeTokenModel.long_("") : tenantCode)
                .setExtendMap(extendMap)
                .setScope(scope);
        // This overwrites any LoginUser already on the model. TokenExchangeUserDetailProvider
        // later adds the user name to this same object.
        securityProviderModel.setLoginUser(loginUser);
        return securityProviderModel;
    }
}
