/*
 * Holds the state of one OAuth2 token exchange: the old token and tenant code, the user details,
 * the login user and the new access token model. Every field starts null and is set only through
 * its setter, with no checks. The getters hand back the stored references as they are.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange.model;

import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;

public class DefaultSecurityOauth2TokenExchangeProviderModel implements SecurityOauth2TokenExchangeProviderModel {

    /**
     * Set and read only through setUserDetail and getUserDetail, which this class overrides from
     * its parent model type.
     */
    private UserDetails userDetail;

    private Oauth2AccessTokenModel accessTokenModel;

    private LoginUser loginUser;

    private String oldToken;

    private String oldTenantCode;

    @Override
    public Oauth2AccessTokenModel getAccessTokenModel() {
        return accessTokenModel;
    }

    @Override
    public String getOldToken() {
        return oldToken;
    }

    @Override
    public UserDetails getUserDetail() {
        return userDetail;
    }

    @Override
    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    /**
     * Returns the same object as getAccessTokenModel, seen as a TokenModel, so it is null until
     * setAccessTokenModel is called.
     */
    public TokenModel getTokenModel() {
        return this.accessTokenModel;
    }

    @Override
    public String getOldTenantCode() {
        return oldTenantCode;
    }

    @Override
    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }

    @Override
    public void setAccessTokenModel(Oauth2AccessTokenModel accessTokenModel) {
        this.accessTokenModel = accessTokenModel;
    }

    @Override
    public void setUserDetail(UserDetails userDetail) {
        this.userDetail = userDetail;
    }

    @Override
    public LoginUser getLoginUser() {
        return this.loginUser;
    }

    @Override
    public void setOldTenantCode(String oldTenantCode) {
        this.oldTenantCode = oldTenantCode;
    }
}
