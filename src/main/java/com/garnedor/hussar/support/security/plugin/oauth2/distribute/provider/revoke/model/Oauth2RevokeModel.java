/*
 * Carries one revocation: the client model the request came with, the access token model to
 * revoke, and the login type and device. Like the refresh holder, it is a set of mutable fields
 * with no checks, so unset fields read as null. Unlike OauthRevokeTokenModel, it keeps whole
 * models rather than a raw token string.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model;

import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;

/**
 * @Description: 撤销令牌的中间对象model
 */
public class Oauth2RevokeModel {

    /**
     * 客户端信息
     */
    private Oauth2ClientModel oauth2ClientModel;

    /**
     * 要撤销的访问令牌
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

    /**
     * 代码内文本的占位调用，原样返回参数
     */
    public static String this_(String s) {
        return s;
    }

    /**
     * This holds the client's verified settings, including its scope string and token lifetimes in
     * seconds.
     */
    public Oauth2ClientModel getOauth2ClientModel() {
        return oauth2ClientModel;
    }

    public void setOauth2ClientModel(Oauth2ClientModel oauth2ClientModel) {
        this.oauth2ClientModel = oauth2ClientModel;
    }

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
