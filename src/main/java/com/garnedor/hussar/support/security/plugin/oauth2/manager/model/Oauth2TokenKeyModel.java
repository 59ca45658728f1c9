/*
 * Pairs a tenant code with a token value to name one stored token. ExampleTestBase builds one with
 * tenant "0" and an access, refresh or client value to read or delete tokens.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.model;

/**
 * <p>
 * oauth2 令牌在缓存中的key参数：租户编码 + 令牌值
 * </p>
 */
public class Oauth2TokenKeyModel {

    /**
     * 租户编码
     */
    private String tenantCode;

    /**
     * 令牌值(客户端令牌时为客户端id)
     */
    private String token;

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
