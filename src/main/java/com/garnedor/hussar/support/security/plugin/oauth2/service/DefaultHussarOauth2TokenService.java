/*
 * Implements the OAuth2 token operations (password grant, client grant, refresh, lookup, revoke
 * and session update) by checking the input and handing storage to HussarOauth2TokenManager. The
 * password grant is the only flow that also goes through SecurityTokenService. It first logs the
 * user in to obtain a security session, then has the manager issue an access token bound to that
 * session, and finally writes the access token and client id back into the session. A refresh is
 * skipped while the current token still has more lifetime left than the configured threshold.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.service;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.token.SecurityTokenService;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityLoginModel;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model.Oauth2PasswordModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model.Oauth2RefreshModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model.Oauth2RevokeModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.HussarOauth2TokenManager;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2RefreshTokenModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主要功能是读取和修改token的存储结构信息
 *
 */
public class DefaultHussarOauth2TokenService implements HussarOauth2TokenService {

    /**
     * Both collaborators are supplied through the constructor and never reassigned.
     */
    private final HussarOauth2TokenManager hussarOauth2TokenManager;
    private final SecurityTokenService securityTokenService;

    public DefaultHussarOauth2TokenService(HussarOauth2TokenManager hussarOauth2TokenManager, SecurityTokenService securityTokenService) {
        this.hussarOauth2TokenManager = hussarOauth2TokenManager;
        this.securityTokenService = securityTokenService;
    }


    /**
     * 密码模式生成oauth2的认证凭证并存储
     *
     * @param oauth2PasswordModel oauth2的认证模块
     * @return oauth2的认证凭证
     */
    @Override
    public Oauth2AccessTokenModel generateOauth2AccessToken(Oauth2PasswordModel oauth2PasswordModel) {

        // The client model and the user detail are both dereferenced below, so a missing one fails
        // early with SecurityTokenException.
        if (HussarUtils.isEmpty(oauth2PasswordModel) ||
                HussarUtils.isEmpty(oauth2PasswordModel.getOauth2ClientModel()) ||
                HussarUtils.isEmpty(oauth2PasswordModel.getUserDetail())) {
            throw new SecurityTokenException("密码模式登录失败，数据为空");
        }
        //1、获取oauth2客户端模型数据
        Oauth2ClientModel oauth2ClientModel = oauth2PasswordModel.getOauth2ClientModel();
        UserDetails userDetail = oauth2PasswordModel.getUserDetail();

        //2、生成oauth2 的 security token
        SecurityLoginModel securityLoginModel =  new SecurityLoginModel();
        // The session timeout is taken from the client's refresh token validity rather than from
        // the access token's.
        securityLoginModel.setTimeout(oauth2ClientModel.getRefreshTokenValidTime());
        securityLoginModel.setUserdetails(userDetail);
        // Max same count, login type, login id, device and tenant all come from the user detail,
        // so they must be set on it before this call.
        securityLoginModel.setMaxSameCount(userDetail.getMaxSameCount());
        securityLoginModel.setLoginType(userDetail.getLoginType());
        securityLoginModel.setLoginId(userDetail.getLoginId());
        securityLoginModel.setDevice(userDetail.getLoginDevice());
        securityLoginModel.setTenantCode(userDetail.getTenantCode());
        // login must run first: its session is passed to the manager, and its security token
        // identifies the session updated below.
        SecuritySession securitySession = securityTokenService.login(securityLoginModel);

        //3、生成oauth2token，并将其写入security session
        Oauth2AccessTokenModel accessTokenModel = hussarOauth2TokenManager.generateOauth2AccessToken(oauth2PasswordModel, securitySession);
        // The key combines the access token's tenant code with the login's type, device and id and
        // the new security token, pointing at the session just created.
        SecurityTokenModel securityTokenModel = new SecurityTokenModel(
                accessTokenModel.getTenantCode(),
                securityLoginModel.getLoginType(),
                securityLoginModel.getDevice(),
                securityLoginModel.getLoginId(),
                securitySession.getSecurityToken()
        );
        // ConcurrentHashMap rejects null values, so a missing token or client id makes put throw
        // NullPointerException.
        Map<String, Object> extendsMap = new ConcurrentHashMap<>();
        extendsMap.put(SecurityTokenConstant.Param.access_token, accessTokenModel.getToken());
        extendsMap.put(SecurityTokenConstant.Param.client_id, accessTokenModel.getClientId());
        // After this call the stored session holds access_token and client_id, which link it to
        // the issued access token.
        hussarOauth2TokenManager.fillSecuritySessionAccessToken(securityTokenModel, extendsMap);
        return accessTokenModel;
    }


    /**
     * 客户端模式生成oauth2的认证凭证并存储
     *
     * @param oauth2ClientModel oauth2的客户端模型
     * @return oauth2的认证凭证
     */
    @Override
    public Oauth2ClientTokenModel generateOauth2ClientToken(Oauth2ClientModel oauth2ClientModel) {
        // Only the model and its client id are checked here; the manager handles the rest.
        if (HussarUtils.isEmpty(oauth2ClientModel) || HussarUtils.isEmpty(oauth2ClientModel.getClientId())) {
            throw new IllegalArgumentException("oauth2ClientModel is empty");
        }

        //1、生成oauth2token
        return hussarOauth2TokenManager.generateOauth2ClientToken(oauth2ClientModel);
    }


    /**
     * 刷新令牌以及更新token
     *
     * @param oauth2RefreshModel 刷新令牌数据
     * @return oauth2的认证凭证
     */
    @Override
    public Oauth2AccessTokenModel refreshAccessToken(Oauth2RefreshModel oauth2RefreshModel) {
        if (HussarUtils.isEmpty(oauth2RefreshModel) ||
                HussarUtils.isEmpty(oauth2RefreshModel.getRefreshTokenModel()) ||
                HussarUtils.isEmpty(oauth2RefreshModel.getAccessTokenModel())) {
            throw new SecurityTokenException("刷新token失败，参数为空");
        }
        Oauth2AccessTokenModel accessTokenModel = oauth2RefreshModel.getAccessTokenModel();
        // Example with a threshold of 600: a token with 1800 left is returned unchanged, while one
        // with 300 left is refreshed. A threshold of 0 or less refreshes on every call, and the
        // threshold is compared in whatever unit obtainExpiresIn returns.
        HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();
        // 剩余有效期仍大于阈值时不刷新
        if (hussarSecurityProperties.getOauth2().getRefreshTokenThreshold() > 0 &&
                accessTokenModel.obtainExpiresIn() > hussarSecurityProperties.getOauth2().getRefreshTokenThreshold()) {
            // The caller gets back the very object it passed in.
            return accessTokenModel;
        }

        //刷新访问令牌
        return hussarOauth2TokenManager.refreshAccessToken(oauth2RefreshModel);
    }

    /**
     * 根据token对应的key获取令牌
     *
     * @param oauth2TokenKeyModel oauth2 的 key模型
     * @return oauth2的认证凭证
     */
    @Override
    public Oauth2AccessTokenModel getAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        // Lookups, revoke and the session calls pass through to the manager without checks of
        // their own, so null handling is left to it.
        return hussarOauth2TokenManager.getAccessToken(oauth2TokenKeyModel);
    }

    /**
     * 根据token对应的key获取刷新令牌
     *
     * @param oauth2TokenKeyModel
     * @return oauth2的刷新令牌凭证
     */
    @Override
    public Oauth2RefreshTokenModel getRefreshToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        return hussarOauth2TokenManager.getRefreshToken(oauth2TokenKeyModel);
    }

    /**
     * 撤销令牌
     *
     * @param oauth2RevokeModel 撤销令牌的模型
     */
    @Override
    public void revokeAccessToken(Oauth2RevokeModel oauth2RevokeModel) {
        // Revoke requires both the client model and the access token model before the manager is
        // called.
        if (HussarUtils.isEmpty(oauth2RevokeModel) ||
                HussarUtils.isEmpty(oauth2RevokeModel.getOauth2ClientModel()) ||
                HussarUtils.isEmpty(oauth2RevokeModel.getAccessTokenModel())) {
            throw new SecurityTokenException("撤销token失败，参数为空");
        }
        hussarOauth2TokenManager.revokeAccessToken(oauth2RevokeModel);
    }

    /**
     * 根据token对应的key获取security-token的session信息
     *
     * @param securityTokenModel
     * @return 返回存储的域
     */
    @Override
    public SecuritySession getSecuritySession(SecurityTokenModel securityTokenModel) {
        return hussarOauth2TokenManager.getSecuritySession(securityTokenModel);
    }

    /**
     * 更新存储的session信息
     *
     * @param securityTokenModel
     * @param updateSecuritySessionModel
     */
    @Override
    public void updateSecuritySession(SecurityTokenModel securityTokenModel,
                                      UpdateSecuritySessionModel updateSecuritySessionModel) {
        // Goes through the manager, whereas the reloader updates sessions through
        // SecurityTokenPersistence.
        hussarOauth2TokenManager.updateSecuritySession(securityTokenModel, updateSecuritySessionModel);
    }

}
