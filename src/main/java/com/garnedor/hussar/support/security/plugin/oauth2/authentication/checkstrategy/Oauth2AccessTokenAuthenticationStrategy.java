/*
 * Authenticates requests whose token is an Oauth2AccessTokenModel; getClassType reports that type.
 * checkStrategy rejects an expired token, an empty session and a client_id header that differs
 * from the token's client id. It then runs the renewal logic and writes any newly issued token
 * into the response headers. Renewal is skipped for renew-ignore URLs and when the refresh
 * threshold is not positive. When renewal is enabled, or the token still has more lifetime than
 * the threshold, the manager's renewal call is made and null is returned, so no headers are
 * written. Only at or below the threshold is a new access token obtained from the refresh token
 * and sent back.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.authentication.checkstrategy;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.platform.core.utils.PathUtil;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthenticationCheckStrategy;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model.Oauth2RefreshModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.HussarOauth2TokenManager;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2RefreshTokenModel;

import java.util.List;

/**
 * 登录用户权限认证检测策略
 *
 */
public class Oauth2AccessTokenAuthenticationStrategy implements AuthenticationCheckStrategy {

    private final HussarOauth2TokenManager hussarOauth2TokenManager;

    public Oauth2AccessTokenAuthenticationStrategy(HussarOauth2TokenManager hussarOauth2TokenManager) {
        this.hussarOauth2TokenManager = hussarOauth2TokenManager;
    }


    @Override
    public Class getClassType() {
        return Oauth2AccessTokenModel.class;
    }

    @Override
    public void checkStrategy(SecurityRequest securityRequest, HussarAuthentication hussarAuthentication) {
        TokenModel tokenModel = hussarAuthentication.getTokenModel();
        // The unchecked cast relies on the caller choosing this strategy by getClassType; any
        // other token model would throw ClassCastException.
        Oauth2AccessTokenModel oauth2AccessTokenModel = (Oauth2AccessTokenModel) tokenModel;
        // 判断是否过期
        SecurityTokenException.throwBy(oauth2AccessTokenModel.obtainExpiresIn() <= 0, "认证失败，token=[" + oauth2AccessTokenModel.getToken() + "]过期");

        // 判断客户端id是否一致
        SecuritySession securitySession = hussarAuthentication.getSecuritySession();
        SecurityTokenException.throwBy(HussarUtils.isEmpty(securitySession),"认证失败， 用户会话信息为空");
        String clientId = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_id);
        // A mismatch between the header client id and the client the token was issued to fails
        // authentication before any renewal happens.
        SecurityTokenException.throwBy(!HussarUtils.equals(clientId, oauth2AccessTokenModel.getClientId()), "认证失败，token=[" + tokenModel.getToken() + "] clientId=[" + clientId + "]不一致");
        // 判断是否需要刷新accessToken和RefreshToken
        Oauth2AccessTokenModel newOauth2AccessTokenModel = renewalAccesstokenAndRefreshToken(hussarAuthentication);
        // 刷新token对象返回给前端处理
        returnAccessTokenModelToResponse(newOauth2AccessTokenModel);

    }

    /** 根据配置，判断是否需要重新刷新token*/
    private Oauth2AccessTokenModel renewalAccesstokenAndRefreshToken(HussarAuthentication hussarAuthentication) {
        HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();
        // The request is read from the security context here, not passed in, so this method must
        // run on the request's own thread.
        SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();
        Oauth2AccessTokenModel oauth2AccessTokenModel = (Oauth2AccessTokenModel)hussarAuthentication.getTokenModel();
        Oauth2AccessTokenModel newOauth2AccessTokenModel = null;
        //判断是否需要开启每次刷新token
        Boolean enableRenewal = hussarSecurityProperties.getOauth2().getEnableRenewal();
        //判断防止刷新的url 地址是否存在
        List<String> renewIgnoreUrls = hussarSecurityProperties.getRenewIgnoreUrls();
        // Checked first, so an ignored URL gets no renewal and no refresh, even when renewal is
        // enabled.
        boolean isRenewIgnoreUrl = PathUtil.pathMatcherUrl(renewIgnoreUrls, securityRequest.getRequestPath());
        if (isRenewIgnoreUrl){
            return null;
        }
        //判断刷新阈值是否<= 0
        if (hussarSecurityProperties.getOauth2().getRefreshTokenThreshold() <=0){
            // A threshold of 0 or below turns off both the renewal call and the refresh path.
            return  null;
        }
        // 如果需要每次都刷新的话
        if (enableRenewal) {
            // 续期token
           hussarOauth2TokenManager.renewalAccessTokenAndRefreshToken(hussarAuthentication);
        } else {
            // 处理需要根据阈值进行处理，小于这个阈值的话进行刷新
            if (oauth2AccessTokenModel.obtainExpiresIn() > hussarSecurityProperties.getOauth2().getRefreshTokenThreshold()) {
                // 没有到达阈值，不需要刷新token
                hussarOauth2TokenManager.renewalAccessTokenAndRefreshToken(hussarAuthentication);
            } else {
                /*
                 * 1、获取refreshtoken对象
                 * 2、进行刷新accessToken方法调用
                 */
               Oauth2TokenKeyModel oauth2TokenKeyModel = new  Oauth2TokenKeyModel();
                // This branch is reached when the remaining lifetime is at or below the threshold.
                // For example, with a threshold of 300, expiresIn 200 comes here, while expiresIn
                // 1000 takes the renewal call above. The key pairs the access token's refresh
                // token with its tenant code.
                oauth2TokenKeyModel.setToken(oauth2AccessTokenModel.getRefreshToken());
                oauth2TokenKeyModel.setTenantCode(oauth2AccessTokenModel.getTenantCode());
                Oauth2RefreshTokenModel oauth2RefreshTokenModel = hussarOauth2TokenManager.getRefreshToken(oauth2TokenKeyModel);
                // A refresh token that is missing from the manager fails authentication instead of
                // letting the request through with the old access token.
                if (HussarUtils.isEmpty(oauth2RefreshTokenModel)){
                    throw  new SecurityTokenException("认证失败，刷新token失败，refreshToken 不存在");
                }
                Oauth2RefreshModel oauth2RefreshModel = new Oauth2RefreshModel();
                oauth2RefreshModel.setRefreshTokenModel(oauth2RefreshTokenModel);
                oauth2RefreshModel.setAccessTokenModel(oauth2AccessTokenModel);
                // Login type and device are carried over from the current session so that the
                // refreshed token keeps them.
                oauth2RefreshModel.setLoginType(hussarAuthentication.getSecuritySession().getLoginType());
                oauth2RefreshModel.setDevice(hussarAuthentication.getSecuritySession().getDevice());
                newOauth2AccessTokenModel = hussarOauth2TokenManager.refreshAccessToken(oauth2RefreshModel);
            }
        }
        // Non-null only when the refresh branch ran; both other branches return null.
        return newOauth2AccessTokenModel;
    }

    private void returnAccessTokenModelToResponse(Oauth2AccessTokenModel newOauth2AccessTokenModel) {
        // A null model means no new token was issued, so the response headers are left untouched.
        if (HussarUtils.isEmpty(newOauth2AccessTokenModel)){
            return;
        }
        SecurityResponse securityResponse = HussarSecurityContextManager.getSecurityResponse();
        securityResponse.setHeader(SecurityTokenConstant.Param.client_id, newOauth2AccessTokenModel.getClientId());
        securityResponse.setHeader(SecurityTokenConstant.Param.access_token, newOauth2AccessTokenModel.getToken());
        securityResponse.setHeader(SecurityTokenConstant.Param.refresh_token, newOauth2AccessTokenModel.getRefreshToken());
        // expires_in is computed through obtainExpiresIn when the header is written, while
        // refresh_expires_in uses the stored value.
        securityResponse.setHeader(SecurityTokenConstant.Param.expires_in, newOauth2AccessTokenModel.obtainExpiresIn()+"");
        securityResponse.setHeader(SecurityTokenConstant.Param.refresh_expires_in, newOauth2AccessTokenModel.getRefreshExpiresIn()+"");
        securityResponse.setHeader(SecurityTokenConstant.Param.openid, newOauth2AccessTokenModel.getOpenid());
        securityResponse.setHeader(SecurityTokenConstant.Param.scope, newOauth2AccessTokenModel.getScope());
        securityResponse.setHeader(SecurityTokenConstant.Param.login_ticket, newOauth2AccessTokenModel.getLoginTicket());


    }
}
