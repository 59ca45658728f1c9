/*
 * Mutable carrier of the five request values used to locate a token: tenant code, token, device,
 * client id and login type. There are no constructor arguments or validation, so every field is
 * null until set and any of them may be left unset.
 */
package com.garnedor.hussar.support.security.core.authentication.checkstrategy;

/**
 * 请求中用于查找token的信息
 */
public class SecurityCheckTokenModel {

    /**
     * 租户编码
     */
    private String tenantCode;

    /**
     * token
     */
    private String token;

    /**
     * 设备
     */
    private String device;

    /**
     * 客户端id
     */
    private String clientId;

    /**
     * 登录类型
     */
    private String loginType;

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

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
