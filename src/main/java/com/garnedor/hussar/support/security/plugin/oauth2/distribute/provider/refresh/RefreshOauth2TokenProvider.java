/*
 * Handles the OAuth2 refresh_token grant. doProvider reads the client, token, tenant, login type
 * and device values from the current security request. It looks up the stored refresh-token and
 * access-token records through HussarOauth2TokenService and checks the client with the inherited
 * checkClientModel. It then asks the service for a new access token and loads the session for that
 * token's login ticket to get the user details. The results are written into the caller's provider
 * model and returned, and any failed check throws SecurityTokenException.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh;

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
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model.Oauth2RefreshModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model.SecurityOauth2RefreshProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2RefreshTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.service.HussarOauth2TokenService;

/**
 *
 * @about 刷新授权码的provider
 *
 */

public class RefreshOauth2TokenProvider extends AbstractOauth2TokenProvider {

    /**
     * oauth2 token的service
     */
    private final HussarOauth2TokenService hussarOauth2TokenService;


    /**
     * The client detail service goes to the parent class, which uses it in checkClientModel. The
     * token service is kept here for token lookup, refresh and session access.
     */
    public RefreshOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService,
                                      AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        super(authSecurityClientModelDetailService);
        this.hussarOauth2TokenService = hussarOauth2TokenService;
    }

    /**
     * Returns true for any model, including null, so this provider never rejects a model by its
     * type. A model of the wrong type fails later at the cast in doProvider.
     */
    public boolean support(SecurityProviderModel securityProviderModel) {
        return true;
    }

    /**
     * Checks run in a fixed order, and each one throws before any refresh can happen. The
     * client_id header, refresh_token parameter and access-token header are read with the NotNull
     * getters, while client_secret and tenant_code are optional. The refresh token must exist and
     * its client id must match the header. The access token must still exist, and a missing one is
     * reported as expired. The client is checked only after both lookups, using the scope stored
     * on the refresh token. For example, a request without a tenant_code header looks up both
     * tokens under tenant "0".
     */
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {
        //判断provider的model、安全上下文和请求对象是否为空
        if (!HussarUtils.isEmpty(securityProviderModel)
                    && !HussarUtils.isEmpty(HussarSecurityContextManager.getHussarSecurityContext())
                    && !HussarUtils.isEmpty(HussarSecurityContextManager.getSecurityRequest())) {
            // The same instance is filled with the new access token and the session's user details
            // and then returned. The new token is stored before the session lookup, so it is
            // already set if that lookup throws.
            SecurityOauth2RefreshProviderModel securityOauth2RefreshProviderModel = (SecurityOauth2RefreshProviderModel) securityProviderModel;
            // Supplies the name of the header that carries the current access token.
            HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();
            //获取request请求对象
            SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();

            //获取客户端id
            String clientId = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_id);

            //获取客户端秘密
            String clientSecret = securityRequest.getHeader(SecurityTokenConstant.Param.client_secret);

            //获取刷新token
            String refreshToken = securityRequest.getParamNotNull(SecurityTokenConstant.Param.refresh_token);

            //获取acesstoken
            String accessToken = securityRequest.getHeaderNotNull(hussarSecurityProperties.getOauth2().getHeaderTokenKey());

            //获取登录类型
            String loginType = securityRequest.getParam(SecurityTokenConstant.LoginTypeConstant.LOGIN_TYPE_HEADER_KEY,
                    SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE);

            //获取设备类型
            String device = SecurityUtils.getDevice(securityRequest);

            //多租户的编码
            String tenantCode = securityRequest.getHeader(SecurityTokenConstant.Param.tenant_code);

            //如果多租户编码为空，则设置为默认值0
            tenantCode = HussarUtils.isEmpty(tenantCode) ? "0" : tenantCode;

            //判断如果access_token为空
            SecurityTokenException.throwBy(HussarUtils.isEmpty(accessToken), "刷新token失败，accesstoken为空");

            //设置刷新token的key的model
            Oauth2TokenKeyModel oauth2refreshTokenKeyModel = new Oauth2TokenKeyModel();

            //设置多租户的编码
            oauth2refreshTokenKeyModel.setTenantCode(tenantCode);

            //设置refresh token的key参数
            oauth2refreshTokenKeyModel.setToken(refreshToken);

            //获取refreshtoken的信息
            Oauth2RefreshTokenModel refreshTokenModel = hussarOauth2TokenService.getRefreshToken(oauth2refreshTokenKeyModel);

            //判断refreshtoken返回的model是否为空
            SecurityTokenException.throwBy(HussarUtils.isEmpty(refreshTokenModel), "刷新token失败，无效的token的信息");

            //判断取出的clientid和传过来的是否一致
            SecurityTokenException.throwBy(!clientId.equals(refreshTokenModel.getClientId()), "无效client_id: " + clientId);


            //设置获取accesstoken的key的model
            Oauth2TokenKeyModel oauth2AccessTokenKeyModel = new Oauth2TokenKeyModel();

            //设置多租户的编码
            oauth2AccessTokenKeyModel.setTenantCode(tenantCode);

            //设置access token的key参数
            oauth2AccessTokenKeyModel.setToken(accessToken);

            //获取accesstoken的信息
            Oauth2AccessTokenModel accessTokenModel = hussarOauth2TokenService.getAccessToken(oauth2AccessTokenKeyModel);

            //判断从accesstoken中获取accesstoken的model是否为空
            SecurityTokenException.throwBy(HussarUtils.isEmpty(accessTokenModel), "刷新token失败," +
                    "accesstoken=[" + accessToken + "],已经过期，建议在token过期之前进行刷新token");

            //校验client
            checkClientModel(clientId, clientSecret, tenantCode, SecurityTokenConstant.GrantType.refresh_token, refreshTokenModel.getScope());

            //获取oauth2进行刷新的model
            Oauth2RefreshModel oauth2RefreshModel = new Oauth2RefreshModel();

            //设置refresh token的model
            oauth2RefreshModel.setRefreshTokenModel(refreshTokenModel);

            //设置access token的model
            oauth2RefreshModel.setAccessTokenModel(accessTokenModel);

            //设置登录类型
            oauth2RefreshModel.setLoginType(loginType);

            //设置刷新的设备
            oauth2RefreshModel.setDevice(device);

            //重新刷新newAccess和refresh的token
            Oauth2AccessTokenModel newAccessTokenModel = hussarOauth2TokenService.refreshAccessToken(oauth2RefreshModel);

            //如果刷新token的model为空
            SecurityTokenException.throwBy(HussarUtils.isEmpty(newAccessTokenModel), "刷新token失败");

            //设置新的accesstoken的数据模型
            securityOauth2RefreshProviderModel.setAccessTokenModel(newAccessTokenModel);

            //根据新的accesstoken构建token的model
            SecurityTokenModel securityTokenModel = new SecurityTokenModel(tenantCode, loginType, device, refreshTokenModel.getLoginId(),
                    newAccessTokenModel.getLoginTicket());

            //获取会话对象
            SecuritySession securitySession = hussarOauth2TokenService.getSecuritySession(securityTokenModel);

            //设置用户详细信息
            securityOauth2RefreshProviderModel.setUserDetail(securitySession.getUserDetail());

            //返回认证的model
            return securityOauth2RefreshProviderModel;
        } else {
            // Reached when the provider model, the security context or the request is empty,
            // although the message mentions only the request.
            throw new SecurityTokenException("刷新token，request对象为空");
        }

    }

    /**
     * Returns the order value inherited from AbstractOauth2TokenProvider unchanged.
     */
    public int getOrder() {
        return order;
    }
}
