/*
 * Carries the state of one refresh between steps: the refresh token model presented, the current
 * access token model, and the login type and device. Every field is a plain mutable value with no
 * checks, so anything not yet set reads as null.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model;

import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2RefreshTokenModel;

/**
 * @about 刷新令牌的中间对象model
 *
 */
public class Oauth2RefreshModel {

    /**
     * 刷新令牌
     */
    private Oauth2RefreshTokenModel refreshTokenModel;

    /**
     * 当前访问令牌
     */
    private Oauth2AccessTokenModel accessTokenModel;

    /**
     * 登录类型
     */
    private String loginType;

    /**
     * 设备
     */
    private String device;

    public Oauth2RefreshTokenModel getRefreshTokenModel() {
        return refreshTokenModel;
    }

    public void setRefreshTokenModel(Oauth2RefreshTokenModel refreshTokenModel) {
        this.refreshTokenModel = refreshTokenModel;
    }

    /**
     * This is the access token the refresh is made against. The two token models are stored
     * independently, so nothing here ties the refresh token to this access token.
     */
    public Oauth2AccessTokenModel getAccessTokenModel() {
        return accessTokenModel;
    }

    public void setAccessTokenModel(Oauth2AccessTokenModel accessTokenModel) {
        this.accessTokenModel = accessTokenModel;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
