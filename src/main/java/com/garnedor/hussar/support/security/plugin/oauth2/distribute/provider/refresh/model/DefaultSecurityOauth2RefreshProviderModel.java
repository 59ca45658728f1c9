/*
 * Holds the result of a refresh grant: the newly issued access-token model and the user details,
 * which RefreshOauth2TokenProvider fills in before returning this model. getTokenModel returns the
 * same access-token instance, typed as the generic TokenModel.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;

/**
 *
 * @about refresh中默认的数据模型
 *
 * @see SecurityOauth2RefreshProviderModel
 */

public class DefaultSecurityOauth2RefreshProviderModel implements SecurityOauth2RefreshProviderModel {

    /**
     * 认证的accesstoken的数据模型
     */
    private Oauth2AccessTokenModel accessTokenModel;

    /**
     * 用户详细信息
     */
    private UserDetails userDetails;

    @Override
    public Oauth2AccessTokenModel getAccessTokenModel() {
        return accessTokenModel;
    }

    @Override
    public void setAccessTokenModel(Oauth2AccessTokenModel accessTokenModel) {
        this.accessTokenModel = accessTokenModel;
    }

    /**
     * Returns the object stored in accessTokenModel, so it is null until setAccessTokenModel has
     * been called.
     */
    public TokenModel getTokenModel() {
        return accessTokenModel;
    }

    @Override
    public UserDetails getUserDetail() {
        return this.userDetails;
    }

    /**
     * Stores the details in the userDetails field, which getUserDetail reads back.
     */
    @Override
    public void setUserDetail(UserDetails userDetails) {
        this.userDetails = userDetails;
    }
}
