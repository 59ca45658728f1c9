/*
 * Carries a renewal of an access and refresh token pair in one tenant: the current token values
 * and a new lifetime in seconds for each. Both lifetimes are primitive longs, so they read 0 until
 * set.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.model;

/**
 * <p>
 * 续期 accessToken 与 refreshToken 的参数，两个有效时间单位为秒
 * </p>
 */
public class Oauth2RenewAccessTokenModel {

    /**
     * 租户编码
     */
    private String tenantCode;

    /**
     * accessToken
     */
    private String accessToken;

    /**
     * refreshToken
     */
    private String refreshToken;

    /**
     * accessToken 有效时间(秒)
     */
    private long accessTokenExpiresTime;

    /**
     * refreshToken 有效时间(秒)
     */
    private long refreshTokenExpiresTime;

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

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * This is a lifetime in seconds, not an epoch timestamp like Oauth2TokenModel's expiresTime;
     * for example, 7200 means two hours.
     */
    public long getAccessTokenExpiresTime() {
        return accessTokenExpiresTime;
    }

    public void setAccessTokenExpiresTime(long accessTokenExpiresTime) {
        this.accessTokenExpiresTime = accessTokenExpiresTime;
    }

    public long getRefreshTokenExpiresTime() {
        return refreshTokenExpiresTime;
    }

    public void setRefreshTokenExpiresTime(long refreshTokenExpiresTime) {
        this.refreshTokenExpiresTime = refreshTokenExpiresTime;
    }
}
