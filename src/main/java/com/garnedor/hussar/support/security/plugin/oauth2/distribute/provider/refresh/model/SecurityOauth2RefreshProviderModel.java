package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model;

import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;

/**
 * @about refresh中的provider的认证信息的数据模型
 *
 */

public interface SecurityOauth2RefreshProviderModel extends SecurityProviderModel {

    /**
     * 获取access token的model
     * @return 返回Oauth2AccessToken数据模型
     */
    Oauth2AccessTokenModel getAccessTokenModel();

    /**
     *  设置access token的model
     * @param accessTokenModel 参数accessTokenModel为access token的对应的数据模型
     */
    void setAccessTokenModel(Oauth2AccessTokenModel accessTokenModel);

}
