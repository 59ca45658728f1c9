package com.garnedor.hussar.support.security.plugin.oauth2.service;

import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model.Oauth2PasswordModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model.Oauth2RefreshModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model.Oauth2RevokeModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2RefreshTokenModel;

/**
 * oauth2 token相关接口
 *
 */
public interface HussarOauth2TokenService {

    /**
     * 根据密码生成access_token
     *
     * @param passwordModel 密码输入参数
     * @return access_token返回值
     */
    Oauth2AccessTokenModel generateOauth2AccessToken(Oauth2PasswordModel passwordModel);


    /**
     * 客户端生成access_token
     *
     * @param clientModel 客户端输入模型
     * @return access token 返回值
     */
    Oauth2ClientTokenModel generateOauth2ClientToken(Oauth2ClientModel clientModel);

    /**
     * 刷新access_token
     *
     * @param refreshModel refresh_token输入模型
     * @return 新的access_token
     */
    Oauth2AccessTokenModel refreshAccessToken(Oauth2RefreshModel refreshModel);

    /**
     * 根据keyModel获取access_token
     *
     * @param keyModel key模型
     * @return access token model
     */
    Oauth2AccessTokenModel getAccessToken(Oauth2TokenKeyModel keyModel);

    /**
     * 根据keyModel获取refresh_token
     *
     * @param keyModel key模型
     * @return refresh token model
     */
    Oauth2RefreshTokenModel getRefreshToken(Oauth2TokenKeyModel keyModel);


    /**
     * 注销对应的token
     *
     * @param revokeModel access_token
     */
    void revokeAccessToken(Oauth2RevokeModel revokeModel);


    /**
     * 获取SecuritySession
     *
     * @param securityTokenModel token model
     * @return 获取返回值
     */
    SecuritySession getSecuritySession(SecurityTokenModel securityTokenModel);

    /**
     * 更新SecuritySession
     *
     * @param securityTokenModel       security_token模型
     * @param updateSecuritySessionModel 更新信息
     */
    void updateSecuritySession(SecurityTokenModel securityTokenModel, UpdateSecuritySessionModel updateSecuritySessionModel);

}
