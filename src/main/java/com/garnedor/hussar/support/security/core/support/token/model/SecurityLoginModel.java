/*
 * Carries what the login service needs to create a session: the lifetime in seconds, the user
 * details, the per-type online limit, and the tenant, login type, login id and device that
 * identify whose session it is.
 */
package com.garnedor.hussar.support.security.core.support.token.model;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;

/**
 * <p>
 * 登录模型：生成会话所需的信息
 * </p>
 *
 */
public class SecurityLoginModel {

    /**
     * 会话有效时长（秒）
     */
    private long timeout;

    /**
     * 用户信息
     */
    private UserDetails userdetails;

    /**
     * 同一登录类型下最多同时在线的会话数，为空或不大于 0 时不限
     */
    private Integer maxSameCount;

    /**
     * When sessions are stored, an empty login type is replaced by the default login type in the
     * cache key.
     */
    private String loginType;

    /**
     * Object-typed, so any id type fits; where it reaches a cache key it is joined in by its
     * string form.
     */
    private Object loginId;

    private String device;

    /**
     * When sessions are stored, an empty tenant code is written into the cache key as "0".
     */
    private String tenantCode;

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public UserDetails getUserdetails() {
        return userdetails;
    }

    public void setUserdetails(UserDetails userdetails) {
        this.userdetails = userdetails;
    }

    public Integer getMaxSameCount() {
        return maxSameCount;
    }

    public void setMaxSameCount(Integer maxSameCount) {
        this.maxSameCount = maxSameCount;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public Object getLoginId() {
        return loginId;
    }

    public void setLoginId(Object loginId) {
        this.loginId = loginId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }
}
