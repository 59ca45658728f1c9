package com.garnedor.hussar.support.security.plugin.oauth2.persistence;

import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.SecurityCheckTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2RenewAccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2PastAccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2PastClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2RefreshTokenModel;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 提供保存 oauth2 token 的接口
 * </p>
 *
 */
public interface Oauth2TokenPersistence {

    /**
     * 保存clientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    void saveClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2ClientTokenModel clientTokenModel);

    /**
     * 修改clientToken的permissions属性
     *
     * @param oauth2TokenKeyModel OAuth2参数key，如果不传，可为null
     * @param permissions         权限
     */
    void updateClientPermissions(Oauth2TokenKeyModel oauth2TokenKeyModel, List<String> permissions);

    /**
     * 获取clientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key，如果不传，可为null
     * @param clientToken         clientToken的值, 不传取所有
     * @return Map<String, Oauth2ClientTokenModel>
     */
    Map<String, Oauth2ClientTokenModel> getClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, String clientToken);

    /**
     * 获取过期clientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key，如果不传，可为null
     * @param clientToken         clientToken的值, 不传取所有
     * @return Oauth2PastClientTokenModel
     */
    Map<String, Oauth2PastClientTokenModel> getPastClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, String clientToken);

    /**
     * 保存过期clientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    void savePastClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2PastClientTokenModel pastClientTokenModel);

    /**
     * 删除过期pastClientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key，如果不传，可为null
     * @param clientToken         clientToken的值
     */
    void deletePastClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, String clientToken);

    /**
     * 删除令牌
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    void revokeClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel);

    /**
     * 保存accessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    void saveAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2AccessTokenModel accessTokenModel);

    /**
     * 获取accessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    Oauth2AccessTokenModel getAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel);

    /**
     * 删除accessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    void deleteAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel);

    /**
     * 保存refreshToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    void saveRefreshToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2RefreshTokenModel refreshTokenModel);

    /**
     * 获取refreshToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    Oauth2RefreshTokenModel getRefreshToken(Oauth2TokenKeyModel oauth2TokenKeyModel);


    /**
     * 删除refreshToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    void deleteRefreshToken(Oauth2TokenKeyModel oauth2TokenKeyModel);

    /**
     * 保存过期accessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    void savePastAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2PastAccessTokenModel pastAccessTokenModel);

    /**
     * 获取过期accessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    Oauth2PastAccessTokenModel getPastAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel);


    /**
     * 删除过期accessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    void deletePastAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel);

    /**
     * 获取鉴权信息
     *
     * @param securityCheckTokenModel 各个模块获取token的模型, 通常为 loginType， clientId， token。
     */
    HussarAuthentication getHussarAuthentication(SecurityCheckTokenModel securityCheckTokenModel);

    /**
     * 续期AccessToken
     *
     * @param oauth2RenewAccessTokenModel 参数key
     */
    void renewAccessToken(Oauth2RenewAccessTokenModel oauth2RenewAccessTokenModel);
}
