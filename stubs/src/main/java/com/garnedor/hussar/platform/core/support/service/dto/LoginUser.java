// Stand-in for the framework's core module: the login request handed to the host's user lookup.
package com.garnedor.hussar.platform.core.support.service.dto;

import java.util.Map;

/**
 * 登录用户参数，setter 返回自身以便链式调用。
 */
public class LoginUser {

    private String userName;
    private String password;
    private String clientId;
    private String clientSecret;
    private String loginType;
    private String tenantCode;
    private Map<String, String> extendMap;
    private String scope;

    public String getUserName() {
        return userName;
    }

    public LoginUser setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public LoginUser setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public LoginUser setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public LoginUser setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public String getLoginType() {
        return loginType;
    }

    public LoginUser setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public LoginUser setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
        return this;
    }

    public Map<String, String> getExtendMap() {
        return extendMap;
    }

    public LoginUser setExtendMap(Map<String, String> extendMap) {
        this.extendMap = extendMap;
        return this;
    }

    public String getScope() {
        return scope;
    }

    public LoginUser setScope(String scope) {
        this.scope = scope;
        return this;
    }
}
