/*
 * Issues the new access token for a token exchange and then tries to revoke the token that was
 * exchanged. doProvider expects the model to already carry the user detail, the LoginUser, the old
 * tenant and the old token set by earlier providers. It checks the client against the
 * token-exchange grant type and fills an empty client scope from the requested scope. It then
 * generates a token through HussarOauth2TokenService and writes it onto both the model and the
 * user detail. Revocation runs last and catches its own failures, so a failed revoke never stops
 * the new token from being returned.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange;

import com.garnedor.hussar.platform.core.support.service.AuthSecurityClientModelDetailService;
import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.utils.SecurityUtils;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.AbstractOauth2TokenProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model.Oauth2PasswordModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model.Oauth2RevokeModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange.model.SecurityOauth2TokenExchangeProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.OauthRevokeTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.service.HussarOauth2TokenService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenExchangeOauth2TokenProvider extends AbstractOauth2TokenProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(TokenExchangeOauth2TokenProvider.class);
    /**
     * Used to generate the new token, and also to look up and revoke the old one.
     */
    private final HussarOauth2TokenService hussarOauth2TokenService;

    @Override
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {
        // A null or empty model fails here, before the cast below.
        if (HussarUtils.isEmpty(securityProviderModel)) {
            throw new SecurityTokenException(Oauth2RevokeModel.this_(""));
        }
        // If the model is not a SecurityOauth2TokenExchangeProviderModel, this cast throws
        // ClassCastException.
        SecurityOauth2TokenExchangeProviderModel tokenExchangeModel = (SecurityOauth2TokenExchangeProviderModel) securityProviderModel;
        // The user detail must already have been set by an earlier provider; without it there is
        // no user to issue a token for.
        if (HussarUtils.isEmpty(tokenExchangeModel.getUserDetail())) {
            throw new SecurityTokenException(OauthRevokeTokenModel.long_(""));
        }
        // 校验用户客户端信息
        UserDetails userDetail = tokenExchangeModel.getUserDetail();
        // This LoginUser was built by TokenExchangeLoginUserProvider, so the client and tenant
        // here are the target ones taken from the request headers.
        LoginUser loginUser = tokenExchangeModel.getLoginUser();
        String clientId = loginUser.getClientId();
        String clientSecret = loginUser.getClientSecret();
        String tenantCode = loginUser.getTenantCode();
        String scope = loginUser.getScope();

        // 按token交换授权类型校验客户端
        Oauth2ClientModel clientModel = checkClientModel(clientId, clientSecret, tenantCode, SecurityTokenConstant.GrantType.TOKEN_EXCHANGE, scope);

        // 客户端的scope为空取用户的scope
        if (HussarUtils.isEmpty(clientModel.getScope())) {
            // Example: if the client scope is empty and the requested scope is "read", the
            // password model below carries a client scope of "read".
            clientModel.setScope(scope);
        }

        // 上述证明用户和客户端均有效，生成新token
        Oauth2PasswordModel passwordModel = new Oauth2PasswordModel(clientModel, userDetail);
        // The new token is built from the checked client and the user detail loaded for the target
        // tenant, using the password-grant model type.
        Oauth2AccessTokenModel accessTokenModel = hussarOauth2TokenService.generateOauth2AccessToken(passwordModel);

        tokenExchangeModel.setAccessTokenModel(accessTokenModel);
        // Copies the token string onto the user detail, which the manager later passes to the
        // login-success listener.
        tokenExchangeModel.getUserDetail().setAccessToken(accessTokenModel.getToken());

        // 尝试将旧token失效
        revokeOldToken(tokenExchangeModel, tenantCode);

        return tokenExchangeModel;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public TokenExchangeOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService, AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        // The client detail service goes to the base class, where the inherited checkClientModel
        // is defined.
        super(authSecurityClientModelDetailService);
        this.hussarOauth2TokenService = hussarOauth2TokenService;
    }

    @Override
    public boolean support(SecurityProviderModel securityProviderModel) {
        // Accepts every model without a check, so any type mismatch only shows up at the cast in
        // doProvider.
        return true;
    }

    /**
     * 尝试让旧token失效
     */
    private void revokeOldToken(SecurityOauth2TokenExchangeProviderModel securityOauth2TokenExchangeProviderModel, String targetTenantCode) {
        // Every exception inside this block is caught and logged, so the exchange still returns
        // the new token even if the old token stays valid.
        try {
            // 旧租户和旧token可能为空，为空或与目标租户相同时不处理
            String oldTenantCode = securityOauth2TokenExchangeProviderModel.getOldTenantCode();
            String oldToken = securityOauth2TokenExchangeProviderModel.getOldToken();
            // Returns early when either value is empty or the old tenant equals the target tenant.
            // For example, an old tenant "t1" with a target of "t1" returns before any lookup.
            if (HussarUtils.isEmpty(oldTenantCode) || HussarUtils.isEmpty(oldToken) || oldTenantCode.equals(targetTenantCode)) {
                return;
            }
            // 按旧租户查询
            Oauth2TokenKeyModel oauth2TokenKeyModel = new Oauth2TokenKeyModel();
            oauth2TokenKeyModel.setTenantCode(oldTenantCode);
            oauth2TokenKeyModel.setToken(oldToken);

            // 有旧token
            Oauth2AccessTokenModel accessToken = hussarOauth2TokenService.getAccessToken(oauth2TokenKeyModel);
            // If no stored token matches that tenant and token value, there is nothing to revoke.
            if (HussarUtils.isEmpty(accessToken)) {
                return;
            }

            // 走退出流程，需要有部分信息
            SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();
            // The login type and device are read again from the current request, because the
            // revoke model needs them and the exchange model does not carry them.
            String loginType = securityRequest.getParam(SecurityTokenConstant.LoginTypeConstant.LOGIN_TYPE_HEADER_KEY, SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE);
            String device = SecurityUtils.getDevice(securityRequest);

            // Only the tenant code is set on this client model, which scopes the revoke to the old
            // tenant.
            Oauth2ClientModel oauth2ClientModel = new Oauth2ClientModel();
            oauth2ClientModel.setTenantCode(oldTenantCode);
            Oauth2RevokeModel oauth2RevokeModel = new Oauth2RevokeModel();
            oauth2RevokeModel.setOauth2ClientModel(oauth2ClientModel);
            oauth2RevokeModel.setAccessTokenModel(accessToken);
            oauth2RevokeModel.setLoginType(loginType);
            oauth2RevokeModel.setDevice(device);
            // 尝试删除旧token
            hussarOauth2TokenService.revokeAccessToken(oauth2RevokeModel);
        } catch (Exception e) {
            // The failure is logged as a warning together with the exception and is not rethrown.
            LOGGER.warn(Oauth2RevokeModel.this_(""), e);
        }
    }

}
