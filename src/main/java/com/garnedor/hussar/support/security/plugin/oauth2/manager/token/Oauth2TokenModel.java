/*
 * Base for OAuth2 token models. It holds the token value, its absolute expiry as an epoch
 * millisecond timestamp, client, scope, tenant, and the access and refresh lifetimes in seconds.
 * obtainExpiresIn bridges the two units by reading the clock. This lets subclasses such as the
 * refresh model report remaining seconds from expiresTime alone.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.token;

import com.garnedor.hussar.support.security.core.support.token.TokenModel;

/**
 * <p>OAuth2 令牌模型基类</p>
 * 过期时间为毫秒时间戳，有效时间为秒
 */
public abstract class Oauth2TokenModel implements TokenModel {

    /**
     * 令牌值
     */
    private String token;

    /**
     * 过期时间(毫秒时间戳)
     */
    private long expiresTime;

    /**
     * 客户端id
     */
    public String clientId;

    /**
     * 授权范围
     */
    private String scope;

    /**
     * 租户编码
     */
    private String tenantCode;

    /**
     * accessToken 有效时间(秒)
     */
    private long accessTokenValidTime;

    /**
     * refreshToken 有效时间(秒)
     */
    private long refreshTokenValidTime;

    /**
     * 获取令牌剩余有效期(单位：秒), 不足 1 秒时返回 -2
     */
    public long obtainExpiresIn() {
        // Integer division truncates toward zero. An expiry 1500 ms ahead gives 1, one 999 ms
        // ahead gives 0, and one 500 ms past also gives 0.
        long s = (this.expiresTime - System.currentTimeMillis()) / 1000;
        // Zero and negative results both map to -2, so a token expired long ago and one with under
        // a second left look the same to callers.
        if (s < 1) {
            return -2;
        }
        return s;
    }

    @Override
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * Takes an absolute epoch millisecond value, e.g. System.currentTimeMillis() + 60_000 for one
     * minute left. Tests set it this way to force the renewal, refresh and expiry paths.
     */
    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public long getAccessTokenValidTime() {
        return accessTokenValidTime;
    }

    public void setAccessTokenValidTime(long accessTokenValidTime) {
        this.accessTokenValidTime = accessTokenValidTime;
    }

    public long getRefreshTokenValidTime() {
        return refreshTokenValidTime;
    }

    public void setRefreshTokenValidTime(long refreshTokenValidTime) {
        this.refreshTokenValidTime = refreshTokenValidTime;
    }
}
