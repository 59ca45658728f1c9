/*
 * Issues the access token for the password grant after the user has been authenticated earlier in
 * the chain. It expects a SecurityOauth2PasswordProviderModel that already carries the UserDetails
 * and the LoginUser. It validates the client from the login user's clientId, secret and tenant
 * with the password grant type, then joins the client model and the user into an
 * Oauth2PasswordModel. The token service generates the access token, which is stored on the model
 * and also copied into the user details.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password;

import com.garnedor.hussar.platform.core.support.service.AuthSecurityClientModelDetailService;
import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.AbstractOauth2TokenProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model.Oauth2PasswordModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model.SecurityOauth2PasswordProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.service.HussarOauth2TokenService;

/**
 * OAuth2 中的用户密码模式
 * <p>需要 username、password、client_id、client_secret</p>
 */
public class PasswordOauth2TokenProvider extends AbstractOauth2TokenProvider {
    /**
     * Generates the access token from the combined client and user model.
     */
    private final HussarOauth2TokenService hussarOauth2TokenService;

    public PasswordOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService, AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        super(authSecurityClientModelDetailService);
        this.hussarOauth2TokenService = hussarOauth2TokenService;
    }

    @Override
    public boolean support(SecurityProviderModel securityProviderModel) {
        return true;
    }

    /**
     * 获取 tokenModel
     */
    @Override
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {
        // 验证
        if (HussarUtils.isEmpty(securityProviderModel)){
            throw new SecurityTokenException("密码认证失败，数据为空");
        }
        // The cast fails for any model that is not a password provider model, because support
        // accepts everything.
        SecurityOauth2PasswordProviderModel securityOauth2PasswordProviderModel = (SecurityOauth2PasswordProviderModel) securityProviderModel;

        // UserDetails must already have been set by an earlier provider, and without it no token
        // is issued.
        if (HussarUtils.isEmpty(securityOauth2PasswordProviderModel.getUserDetail())){
            throw new SecurityTokenException("密码认证失败，用户详情为空");
        }

        // 参数
        UserDetails userDetail = securityOauth2PasswordProviderModel.getUserDetail();

        // The LoginUser is used without a null check, so it must already be on the model.
        LoginUser loginUser = securityOauth2PasswordProviderModel.getLoginUser();

        // All client data comes from the LoginUser built earlier, not from the current request.
        String clientId = loginUser.getClientId();
        String clientSecret = loginUser.getClientSecret();
        String tenantCode = loginUser.getTenantCode();
        String scope = loginUser.getScope();

        // 获取客户端信息
        Oauth2ClientModel oauth2ClientModel = checkClientModel(clientId, clientSecret, tenantCode, SecurityTokenConstant.GrantType.password, scope);

        // 客户端没有 scope 时使用请求中的 scope
        if (HussarUtils.isEmpty(oauth2ClientModel.getScope())) {
            // For example, a client with no stored scope and a request scope of "read" ends up
            // with scope "read", while a client scope that is not empty is kept.
            oauth2ClientModel.setScope(scope);
        }

        // Pairs the validated client with the authenticated user so the token service gets both.
        Oauth2PasswordModel oauth2PasswordModel = new Oauth2PasswordModel(oauth2ClientModel, userDetail);

        // 生成 Token
        Oauth2AccessTokenModel accessTokenModel = hussarOauth2TokenService.generateOauth2AccessToken(oauth2PasswordModel);

        // The token is stored in two places so that later code can read it from either the model
        // or the user details.
        securityOauth2PasswordProviderModel.setAccessTokenModel(accessTokenModel);
        // Only the token string is copied into the user details, not the whole token model.
        securityOauth2PasswordProviderModel.getUserDetail().setAccessToken(accessTokenModel.getToken());
        return securityOauth2PasswordProviderModel;
    }

    @Override
    public int getOrder() {
        return order;
    }
}
