package com.garnedor.hussar.support.security.plugin.oauth2.manager;

import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.SecurityCheckTokenModel;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model.Oauth2PasswordModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model.Oauth2RefreshModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model.Oauth2RevokeModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2GeneralClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2GeneralRefreshTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.OauthRevokeTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2PastClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2RefreshTokenModel;

import java.util.Map;

/**
 * <p>
 * oauth_2令牌管理
 * </p>
 */
public interface HussarOauth2TokenManager {

    /**
     * 获取oauth2的token
     *
     * @param securityRequest
     * @return
     */
    String getOauth2TokenFromRequest(SecurityRequest securityRequest);

    /**
     * 生成token
     *
     * @param oauth2PasswordModel
     * @param securitySession
     * @return
     */
    Oauth2AccessTokenModel generateOauth2AccessToken(Oauth2PasswordModel oauth2PasswordModel, SecuritySession securitySession);

    /**
     * 生成仅有access token的
     *
     * @param refreshToken
     * @return
     */
    Oauth2AccessTokenModel generateAccessToken(Oauth2RefreshTokenModel refreshToken);

    /**
     * 获取令牌
     *
     * @return
     */
    Oauth2AccessTokenModel getAccessToken(Oauth2TokenKeyModel key);

    /**
     * 获取刷新令牌
     *
     * @return
     */
    Oauth2RefreshTokenModel getRefreshToken(Oauth2TokenKeyModel key);

    /**
     * 生成刷新令牌
     *
     * @param generalRefreshTokenModel
     * @return
     */
    Oauth2RefreshTokenModel generateRefreshToken(Oauth2GeneralRefreshTokenModel generalRefreshTokenModel);

    /**
     * 刷新令牌
     *
     * @param oauth2RefreshModel
     * @return
     */
    Oauth2AccessTokenModel refreshAccessToken(Oauth2RefreshModel oauth2RefreshModel);

    /**
     * 生成客户端模式令牌
     *
     * @param clientModel
     * @return
     */
    Oauth2ClientTokenModel generateOauth2ClientToken(Oauth2ClientModel clientModel);

    /**
     * 直接生成客户端模式令牌
     *
     * @param clientTokenModel
     * @return
     */
    Oauth2ClientTokenModel generateClientToken(Oauth2GeneralClientTokenModel clientTokenModel);

    /**
     * 客户端模式令牌刷新
     *
     * @param oauth2ClientTokenModel
     * @return
     */
    Oauth2ClientTokenModel refreshClientToken(Oauth2ClientTokenModel oauth2ClientTokenModel);

    /**
     * 客户端模式令牌
     *
     * @return
     */
    Map<String, Oauth2ClientTokenModel> getClientToken(Oauth2TokenKeyModel key, String accessToken);

    /**
     * 客户端模式过期令牌
     *
     * @return
     */
    Map<String, Oauth2PastClientTokenModel> getPastClientToken(Oauth2TokenKeyModel key, String accessToken);

    /**
     * 撤回所有令牌
     *
     * @param revokeModel
     */
    void revokeAccessToken(Oauth2RevokeModel revokeModel);

    /**
     * 撤回
     *
     * @param oauthRevokeTokenModel
     */
    void revokeAccessToken(OauthRevokeTokenModel oauthRevokeTokenModel);

    // -----------------
    // 会话管理
    // -----------------

    /**
     * 校验token并获取用户
     *
     * @param checkToken
     * @return
     */
    HussarAuthentication getHussarAuthentication(SecurityCheckTokenModel checkToken);

    /**
     * 刷新会话登录
     *
     * @param hussarAuthentication 存储信息
     */
    void renewalAccessTokenAndRefreshToken(HussarAuthentication hussarAuthentication);

    /**
     * 存储会话信息
     *
     * @param securityTokenModel
     * @param updateSecuritySessionModel
     */
    void updateSecuritySession(SecurityTokenModel securityTokenModel, UpdateSecuritySessionModel updateSecuritySessionModel);

    /**
     * 获取会话信息
     *
     * @param securityTokenModel
     * @return
     */
    SecuritySession getSecuritySession(SecurityTokenModel securityTokenModel);

    /**
     * 设置 AccessToken
     *
     * @param securityTokenModel
     * @param tokenMap
     */
    void fillSecuritySessionAccessToken(SecurityTokenModel securityTokenModel, Map<String, Object> tokenMap);
}
