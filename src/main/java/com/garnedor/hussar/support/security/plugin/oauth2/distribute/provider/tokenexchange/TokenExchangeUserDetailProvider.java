/*
 * Validates the old token presented in a token-exchange request and loads the same user's details
 * in the target tenant. The old tenant comes from the tenant_code parameter, the target tenant
 * from the tenant_code header, and the token from the configured header or the access_token
 * parameter. The token is looked up in the old tenant, and its session supplies the user name.
 * That name is set on the LoginUser built earlier, which is passed to
 * AuthSecurityUserDetailService. The loaded detail is stored on the model with the old tenant and
 * token, which TokenExchangeOauth2TokenProvider later reads to issue the new token and revoke the
 * old one.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange;

import com.garnedor.hussar.platform.core.support.service.AuthSecurityUserDetailService;
import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.provider.AbstractHussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.core.utils.SecurityUtils;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange.model.SecurityOauth2TokenExchangeProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.OauthRevokeTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.service.HussarOauth2TokenService;

public class TokenExchangeUserDetailProvider extends AbstractHussarSecurityExtendProvider {

    /**
     * Loads user details by user name, using the tenant, client and scope on the LoginUser.
     */
    private final AuthSecurityUserDetailService authSecurityUserDetailService;

    /**
     * Looks up the old token and its session in the old tenant.
     */
    private final HussarOauth2TokenService hussarOauth2TokenService;


    public TokenExchangeUserDetailProvider(HussarOauth2TokenService hussarOauth2TokenService, AuthSecurityUserDetailService authSecurityUserDetailService) {
        this.hussarOauth2TokenService = hussarOauth2TokenService;
        this.authSecurityUserDetailService = authSecurityUserDetailService;
    }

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
        // The same guard as in TokenExchangeLoginUserProvider: a missing model, context or request
        // throws at once.
        if (HussarUtils.isEmpty(securityProviderModel) || HussarUtils.isEmpty(HussarSecurityContextManager.getHussarSecurityContext()) || HussarUtils.isEmpty(HussarSecurityContextManager.getSecurityRequest())) {
            throw new SecurityTokenException(Oauth2ClientModel.boolean_(""));
        }

        // This cast throws ClassCastException if the model is not a token-exchange model.
        SecurityOauth2TokenExchangeProviderModel tokenExchangeModel = (SecurityOauth2TokenExchangeProviderModel) securityProviderModel;

        HussarSecurityProperties securityProperties = HussarSecurityContextManager.getHussarSecurityProperties();

        SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();
        // 头携带的TenantCode为目标租户，参数携带的TenantCode为旧token所属租户，两者不能相同
        String headerTenantCode = securityRequest.getHeader(SecurityTokenConstant.Param.tenant_code);
        // An empty header falls back to the same default as in TokenExchangeLoginUserProvider, so
        // the equality check below always compares two values.
        headerTenantCode = HussarUtils.isEmpty(headerTenantCode) ? OauthRevokeTokenModel.long_("") : headerTenantCode;
        // No default is applied here, because the old tenant is required and is checked below.
        String paramTenantCode = securityRequest.getParam(SecurityTokenConstant.Param.tenant_code);

        // token携带方式支持头携带和参数携带，属于必填信息
        String token = securityRequest.getHeader(securityProperties.getOauth2().getHeaderTokenKey());
        // The header takes precedence, and the access_token parameter is read only when the
        // configured header is empty.
        if (HussarUtils.isEmpty(token)) {
            token = securityRequest.getParam(SecurityTokenConstant.Param.access_token);
        }
        // The checks run in a fixed order: the token, then the old tenant, then whether the two
        // tenants differ. The emptiness check on paramTenantCode has to come before equals is
        // called on it.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(token), Oauth2ClientModel.boolean_(""));
        SecurityTokenException.throwBy(HussarUtils.isEmpty(paramTenantCode), OauthRevokeTokenModel.long_(""));
        // Exchanging into the same tenant is refused. For example, parameter "t1" with header "t1"
        // throws, while parameter "t1" with no header is compared against the fallback value.
        SecurityTokenException.throwBy(paramTenantCode.equals(headerTenantCode), Oauth2ClientModel.boolean_(""));

        // 校验token是否正常有效
        Oauth2TokenKeyModel oauth2TokenKeyModel = new Oauth2TokenKeyModel();
        // The lookup uses the old tenant, because the presented token belongs to it.
        oauth2TokenKeyModel.setTenantCode(paramTenantCode);
        oauth2TokenKeyModel.setToken(token);
        Oauth2AccessTokenModel accessToken = hussarOauth2TokenService.getAccessToken(oauth2TokenKeyModel);

        // Rejects a missing token or one whose obtainExpiresIn is zero or negative.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(accessToken) || accessToken.obtainExpiresIn() <= 0, OauthRevokeTokenModel.long_(""));

        String loginType = securityRequest.getParam(SecurityTokenConstant.LoginTypeConstant.LOGIN_TYPE_HEADER_KEY, SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE);
        String device = SecurityUtils.getDevice(securityRequest);
        // The session key combines the old tenant, the request's login type and device, and the
        // token's login id and login ticket.
        SecurityTokenModel securityTokenModel = new SecurityTokenModel(paramTenantCode, loginType, device, accessToken.getLoginId(), accessToken.getLoginTicket());
        SecuritySession securitySession = hussarOauth2TokenService.getSecuritySession(securityTokenModel);
        // Both the session and its user detail must exist, because the user name is read from that
        // detail next.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(securitySession) || HussarUtils.isEmpty(securitySession.getUserDetail()), Oauth2ClientModel.boolean_(""));
        String userName = securitySession.getUserDetail().getUserName();
        SecurityTokenException.throwBy(HussarUtils.isEmpty(userName), OauthRevokeTokenModel.long_(""));
        // 上述证明token有效，需要加载当前用户在新租户中的用户信息，取出当前用户用户名，调用authSecurityUserDetailService提供的方法，传入用户名和新租户tenantCode，进行获取新租户对应的用户信息
        LoginUser loginUser = tokenExchangeModel.getLoginUser();
        // The LoginUser must already have been set by TokenExchangeLoginUserProvider, so that
        // provider has to run first.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(loginUser), Oauth2ClientModel.boolean_(""));

        // Setting the name on the shared LoginUser means the lookup combines the old session's
        // user name with the target tenant, client and scope gathered earlier.
        loginUser.setUserName(userName);

        // userName, tenantCode, scope
        UserDetails nowUserDetail = authSecurityUserDetailService.loadUserByUsername(loginUser);

        // A missing user or user id in the target tenant throws, with a message built from the
        // target tenant and the user name.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(nowUserDetail) || HussarUtils.isEmpty(nowUserDetail.getUserId()), OauthRevokeTokenModel.long_("") + headerTenantCode + Oauth2ClientModel.boolean_("") + userName + OauthRevokeTokenModel.long_(""));

        // 登录id沿用旧值，登录类型为空时取请求中的登录类型
        nowUserDetail.setLoginId(securitySession.getUserDetail().getLoginId());
        // The login id is kept from the old session. The request's login type is used only when
        // the loaded user has none.
        if (HussarUtils.isEmpty(nowUserDetail.getLoginType())) {
            nowUserDetail.setLoginType(loginType);
        }

        // Clears any token on the loaded detail; TokenExchangeOauth2TokenProvider sets the new
        // token later.
        nowUserDetail.setAccessToken(null);
        tokenExchangeModel.setUserDetail(nowUserDetail);
        // The old tenant and token are recorded so they can be revoked after the new token is
        // issued.
        tokenExchangeModel.setOldTenantCode(paramTenantCode);
        tokenExchangeModel.setOldToken(token);

        // 最终返回构建完毕的用户信息，供后续流程使用用户信息生成本租户下新token
        return tokenExchangeModel;
    }
}
