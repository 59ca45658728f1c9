/*
 * Holds the inputs to the token manager's generateRefreshToken: client, login identity, scope,
 * login ticket and tenant, plus two lifetimes. It does no validation or defaulting, so an unset
 * lifetime stays 0 and unset references stay null.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.model;

public class Oauth2GeneralRefreshTokenModel {
    private String clientId;

    /**
     * Typed as Object, so any identifier type passes through unchanged, and readers must cast it
     * themselves.
     */
    private Object loginId;

    private long refreshTokenValidTime;

    private String scope;

    private String loginTicket;

    // 租户标识
    private String tenantCode;

    // 这里的意义仅代表的是刷新token对应的access过期时间，也就是session在这时间没有操作则
    // 会报错session过期
    private long accessTokenValidTime;

    public Oauth2GeneralRefreshTokenModel() {
    }

    /**
     * Parameter order is clientId, loginId, refreshTokenValidTime, scope, loginTicket, tenantCode,
     * accessTokenValidTime. Oauth2GeneralClientTokenModel takes the access lifetime first, so
     * copying arguments between the two constructors by position swaps the lifetimes.
     */
    public Oauth2GeneralRefreshTokenModel(String clientId, Object loginId, long refreshTokenValidTime, String scope, String loginTicket, String tenantCode, long accessTokenValidTime) {
        this.clientId = clientId;
        this.loginId = loginId;
        this.refreshTokenValidTime = refreshTokenValidTime;
        this.scope = scope;
        this.loginTicket = loginTicket;
        this.tenantCode = tenantCode;
        this.accessTokenValidTime = accessTokenValidTime;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Object getLoginId() {
        return loginId;
    }

    public void setLoginId(Object loginId) {
        this.loginId = loginId;
    }

    public long getRefreshTokenValidTime() {
        return refreshTokenValidTime;
    }

    public void setRefreshTokenValidTime(long refreshTokenValidTime) {
        this.refreshTokenValidTime = refreshTokenValidTime;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getLoginTicket() {
        return loginTicket;
    }

    public void setLoginTicket(String loginTicket) {
        this.loginTicket = loginTicket;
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
}
