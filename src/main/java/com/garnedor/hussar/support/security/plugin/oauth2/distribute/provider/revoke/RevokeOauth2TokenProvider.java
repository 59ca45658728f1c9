/*
 * Revokes an OAuth2 access token sent in the current request's headers and returns the provider
 * model filled with the user details of the revoked session. doProvider reads the client and token
 * values from the request and loads the live access token by tenant and token. It then checks the
 * calling client against the revoke grant type and the token's scope, and reads the session before
 * asking HussarOauth2TokenService to revoke.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke;

import com.garnedor.hussar.platform.core.support.service.AuthSecurityClientModelDetailService;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.core.utils.SecurityUtils;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.AbstractOauth2TokenProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model.Oauth2RevokeModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model.SecurityOauth2RevokeProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.service.HussarOauth2TokenService;

/**
 * Oauth2撤销token
 *
 */
public class RevokeOauth2TokenProvider extends AbstractOauth2TokenProvider {

    /**
     * oauth2token服务
     */
    private final HussarOauth2TokenService hussarOauth2TokenService;


    /**
     * oauth2令牌管理器
     *
     * @param hussarOauth2TokenService        oauth2令牌服务
     * @param authSecurityClientModelDetailService 客户端服务
     */
    public RevokeOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService,
                                     AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        super(authSecurityClientModelDetailService);
        this.hussarOauth2TokenService = hussarOauth2TokenService;
    }

    /**
     * 判断是否支持校验
     *
     * @param securityProviderModel
     * @return boolean
     */
    @Override
    public boolean support(SecurityProviderModel securityProviderModel) {
        // Claims every model, so the chain may call doProvider with any input; doProvider then
        // requires a SecurityOauth2RevokeProviderModel, and any other type fails at the cast.
        return true;
    }

    /**
     * 如果支持则执行验证
     *
     * @param securityProviderModel
     * @return SecurityProviderModel
     */
    @Override
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {
        // A null model, a missing security context or a missing request stops here, before any
        // header is read.
        if (HussarUtils.isEmpty(securityProviderModel) ||
                HussarUtils.isEmpty(HussarSecurityContextManager.getHussarSecurityContext()) ||
                HussarUtils.isEmpty(HussarSecurityContextManager.getSecurityRequest())) {
            throw new SecurityTokenException("刷新token，request对象为空");
        }
        SecurityOauth2RevokeProviderModel securityOauth2RevokeProviderModel = (SecurityOauth2RevokeProviderModel) securityProviderModel;
        HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();
        SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();
        String clientId = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_id);
        String clientSecret = securityRequest.getHeader(SecurityTokenConstant.Param.client_secret);
        // The token header name is not fixed: it is read from the oauth2 section of the security
        // properties.
        String accessToken = securityRequest.getHeaderNotNull(hussarSecurityProperties.getOauth2().getHeaderTokenKey());
        String tenantCode = securityRequest.getHeader(SecurityTokenConstant.Param.tenant_code);
        // A missing or empty tenant header falls back to tenant "0", and that same value is used
        // for the token lookup, the client check and the session key.
        tenantCode = HussarUtils.isEmpty(tenantCode) ? "0" : tenantCode;
        String loginType = securityRequest.getParam(SecurityTokenConstant.LoginTypeConstant.LOGIN_TYPE_HEADER_KEY, SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE);
        // Login type comes from a request parameter with a default, and the device is derived from
        // the request; both feed the revoke model and the session key below.
        String device = SecurityUtils.getDevice(securityRequest);


        Oauth2TokenKeyModel oauth2AccessTokenKeyModel = new Oauth2TokenKeyModel();

        oauth2AccessTokenKeyModel.setTenantCode(tenantCode);
        oauth2AccessTokenKeyModel.setToken(accessToken);

        // 获取没有过期的accesstoken
        Oauth2AccessTokenModel accessTokenModel = this.hussarOauth2TokenService.getAccessToken(oauth2AccessTokenKeyModel);
        // An empty lookup, meaning the token is expired or unknown, ends in
        // SecurityTokenException, so accessTokenModel is non-null from here on.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(accessTokenModel), "销毁token失败,accesstoken=[" + accessToken + "],已经过期或者不存在");
        // 验证有权限的客户端
        Oauth2ClientModel oauth2ClientModel = this.checkClientModel(clientId, clientSecret, tenantCode, SecurityTokenConstant.GrantType.revoke_token, accessTokenModel.getScope());
        //组装销毁数据
        Oauth2RevokeModel oauth2RevokeModel = new Oauth2RevokeModel();
        // The client check above passes the revoke_token grant type and the scope stored on the
        // token, so the client is judged against what the token was issued for; its result goes
        // into the revoke request.
        oauth2RevokeModel.setOauth2ClientModel(oauth2ClientModel);
        oauth2RevokeModel.setAccessTokenModel(accessTokenModel);
        oauth2RevokeModel.setLoginType(loginType);

        // Login id and ticket for the session key come from the stored token, not the request; the
        // session is fetched before revokeAccessToken, which also destroys it, so its user detail
        // can still be copied onto the model.
        oauth2RevokeModel.setDevice(device);

        // 查询用户，用于获取userdetail
        SecurityTokenModel securityTokenModel = new SecurityTokenModel(tenantCode, loginType, device, accessTokenModel.getLoginId(), accessTokenModel.getLoginTicket());
        //获取session
        SecuritySession securitySession = this.hussarOauth2TokenService.getSecuritySession(securityTokenModel);
        //销毁token及session
        this.hussarOauth2TokenService.revokeAccessToken(oauth2RevokeModel);
        //用来获取userDetails
        securityOauth2RevokeProviderModel.setUserDetail(securitySession.getUserDetail());

        // The same instance passed in is returned, now carrying the user detail.
        return securityOauth2RevokeProviderModel;
    }


    /**
     * 执行顺序
     *
     * @return int
     */
    @Override
    public int getOrder() {
        return order;
    }
}
