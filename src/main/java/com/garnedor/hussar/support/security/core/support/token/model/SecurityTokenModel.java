/*
 * Points at one session or permission list through tenant, login type, device, login id and
 * security token. The persistence builds the session hash key from tenant, login type and login id
 * and picks the entry by security token; the permission key uses only tenant and login id; device
 * does not enter either key.
 */
package com.garnedor.hussar.support.security.core.support.token.model;

import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

/**
 * <p>
 * 定位会话与权限的模型：租户、登录类型、设备、登录id、security token
 * </p>
 *
 */
public class SecurityTokenModel {

    private String tenantCode;

    private String loginType;

    private String device;

    private Object loginId;

    private String securityToken;

    /**
     * Leaves every field null; the persistence then keys a null tenant as "0" and a null login id
     * as the text "null", and treats the empty security token as "no session".
     */
    public SecurityTokenModel() {
    }

    public SecurityTokenModel(String tenantCode, String loginType, String device, Object loginId, String securityToken) {
        this.tenantCode = tenantCode;
        this.loginType = loginType;
        this.device = device;
        this.loginId = loginId;
        this.securityToken = securityToken;
    }

    /**
     * 由会话生成，指向该会话
     *
     * @param securitySession 会话
     */
    public SecurityTokenModel(SecuritySession securitySession) {
        // Copies the five identifying fields so the result points back at the same stored session;
        // a null session throws NullPointerException.
        this(securitySession.getTenantCode(), securitySession.getLoginType(), securitySession.getDevice(),
                securitySession.getLoginId(), securitySession.getSecurityToken());
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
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

    public Object getLoginId() {
        return loginId;
    }

    public void setLoginId(Object loginId) {
        this.loginId = loginId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
