package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model;

import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;

/**
 * @about oauth2密码模式验证的model
 *
 */

public interface SecurityOauth2PasswordProviderModel extends SecurityProviderModel {

    /**
     * 获取access token model
     * @return 返回Oauth2AccessToken的数据模型
     */
    Oauth2AccessTokenModel getAccessTokenModel();

    /**
     * 设置access token model
     * @param accessTokenModel 参数accessTokenModel的access token对应的数据模型
     */
    void setAccessTokenModel(Oauth2AccessTokenModel accessTokenModel);

}
