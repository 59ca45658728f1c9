/*
 * Carries the inputs that generateClientToken uses to issue a client-mode token: tenant, client
 * id, scope and two lifetimes. It is a plain mutable holder with an empty constructor and an
 * all-fields constructor, and nothing here checks or defaults its values; an unset lifetime stays
 * 0.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.model;

public class Oauth2GeneralClientTokenModel {
    public Oauth2GeneralClientTokenModel() {
    }

    /**
     * Argument order differs from field order, with scope between the two lifetimes, so swapping
     * the two long arguments still compiles but mixes up the access and refresh lifetimes.
     */
    public Oauth2GeneralClientTokenModel(String tenantCode, String clientId, long accessTokenValidTime, String scope, long refreshTokenValidTime) {
        this.tenantCode = tenantCode;
        this.clientId = clientId;
        this.accessTokenValidTime = accessTokenValidTime;
        this.scope = scope;
        this.refreshTokenValidTime = refreshTokenValidTime;
    }

    /**
     * 租户标识
     */
    private String tenantCode;
    /**
     * 客户端id
     */
    private String clientId;
    /**
     * 访问有效期
     */
    private long accessTokenValidTime;
    /**
     * 范围
     */
    private String scope;
    /**
     * 刷新和访问的差值有效期
     */
    private long refreshTokenValidTime;

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public long getAccessTokenValidTime() {
        return accessTokenValidTime;
    }

    public void setAccessTokenValidTime(long accessTokenValidTime) {
        this.accessTokenValidTime = accessTokenValidTime;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * According to its field comment, this value is the gap between the refresh and access
     * lifetimes, not a full refresh lifetime; no unit is fixed here.
     */
    public long getRefreshTokenValidTime() {
        return refreshTokenValidTime;
    }

    public void setRefreshTokenValidTime(long refreshTokenValidTime) {
        this.refreshTokenValidTime = refreshTokenValidTime;
    }
}
