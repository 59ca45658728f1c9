/*
 * Holds the outcome of an OAuth2 password-grant authentication: the login user, the user details
 * and the issued access-token model. Each value is stored and read through plain accessors with no
 * checks. The access-token model also serves as the generic token model.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model;

import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;

/**
 *
 * @about 创建oauth密码验证的model
 *
 */

public class DefaultSecurityOauth2PasswordProviderModel implements SecurityOauth2PasswordProviderModel {

    /**
     * 登录用户
     */
    private LoginUser loginUser;

    /**
     * 认证的accesstoken的数据模型
     */
    private Oauth2AccessTokenModel accessTokenModel;

    /**
     * 用户详细信息
     */
    private UserDetails userDetail;


    /**
     * Returns whatever was last passed to setAccessTokenModel, or null if nothing has been set
     * yet.
     */
    @Override
    public Oauth2AccessTokenModel getAccessTokenModel() {
        return accessTokenModel;
    }

    @Override
    public void setAccessTokenModel(Oauth2AccessTokenModel accessTokenModel) {
        this.accessTokenModel = accessTokenModel;
    }

    @Override
    public LoginUser getLoginUser() {
        return loginUser;
    }

    @Override
    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    @Override
    public UserDetails getUserDetail() {
        return userDetail;
    }

    @Override
    public void setUserDetail(UserDetails userDetail) {
        this.userDetail = userDetail;
    }

    /**
     * Returns the same object held in accessTokenModel, typed as TokenModel, so replacing the
     * access-token model also changes what this returns. It is null until setAccessTokenModel is
     * called.
     */
    public TokenModel getTokenModel() {
        return accessTokenModel;
    }
}
