/*
 * Holds one client's verified settings: tenant, id, secret, signed scopes, allowed addresses,
 * supported grant types and the access and refresh token lifetimes in seconds. The full
 * constructor is the only place that turns a scope array into the single comma-joined string the
 * scope field keeps. The setter stores an already joined string as given.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model;

/**
 * <p>
 * 校验通过的客户端信息，有效时间单位为秒
 * </p>
 */
public class Oauth2ClientModel {

    /**
     * 租户编码
     */
    private String tenantCode;

    /**
     * 客户端id
     */
    private String clientId;

    /**
     * 客户端秘钥
     */
    private String clientSecret;

    /**
     * 授权范围，签约的scope以逗号连接
     */
    private String scope;

    /**
     * 允许的地址
     */
    private String[] allowUrl;

    /**
     * accessToken 有效时间(秒)
     */
    private long accessTokenValidTime;

    /**
     * refreshToken 有效时间(秒)
     */
    private long refreshTokenValidTime;

    /**
     * 支持的授权模式
     */
    private String[] grantTypes;

    public Oauth2ClientModel() {
    }

    /**
     * The scope array is joined with commas, so {"read","write"} becomes "read,write". A null
     * array leaves scope null instead of failing in String.join. The other arguments are stored as
     * passed, and arrays keep the caller's reference.
     */
    public Oauth2ClientModel(String tenantCode, String clientId, String clientSecret, String[] contractScope, String[] allowUrl,
                             long accessTokenValidTime, long refreshTokenValidTime, String[] grantTypes) {
        this.tenantCode = tenantCode;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.scope = contractScope == null ? null : String.join(",", contractScope);
        this.allowUrl = allowUrl;
        this.accessTokenValidTime = accessTokenValidTime;
        this.refreshTokenValidTime = refreshTokenValidTime;
        this.grantTypes = grantTypes;
    }

    /**
     * 代码内文本的占位调用，原样返回参数
     */
    public static String boolean_(String s) {
        return s;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * This is a lifetime in seconds, unlike the millisecond expiry timestamp kept on
     * Oauth2TokenModel.
     */
    public long getAccessTokenValidTime() {
        return accessTokenValidTime;
    }

    public long getRefreshTokenValidTime() {
        return refreshTokenValidTime;
    }
}
