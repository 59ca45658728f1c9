/*
 * Carries the arguments for revoking by access token value: tenant code, token string, login type
 * and device. Unlike Oauth2RevokeModel, it holds the raw string instead of a token model and
 * carries no client. Fields are mutable with no checks.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.model;

/**
 * <p>
 * 按 accessToken 撤回令牌的参数
 * </p>
 */
public class OauthRevokeTokenModel {

    /**
     * 租户编码
     */
    private String tenantCode;

    /**
     * accessToken
     */
    private String accessToken;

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
    public static String long_(String s) {
        return s;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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
