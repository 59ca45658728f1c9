/*
 * Holds one login of one user: who logged in (tenant, login type, login id, device, user details),
 * which security token identifies it, when it happened and how long it was last stored for. The
 * persistence uses tenant, login type and login id to pick the user's hash and the security token
 * to pick this session inside it. Extra per-session data lives in extendsMap and is read through
 * getDefault and written through set, which treats null as removal.
 */
package com.garnedor.hussar.support.security.core.support.token.session;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 用户会话，按 租户 + 登录类型 + 登录id 存入缓存，以 security token 区分同一用户的多个会话
 * </p>
 *
 */
public class SecuritySession implements Serializable {

    /**
     * If the cache uses Java serialization, keeping this value fixed lets sessions cached before a
     * class change still be read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 登录id
     */
    private Object loginId;

    /**
     * 会话标识（登录票据）
     */
    private String securityToken;

    /**
     * 登录类型
     */
    private String loginType;

    /**
     * 登录设备
     */
    private String device;

    /**
     * 租户编码
     */
    private String tenantCode;

    /**
     * 用户信息
     */
    private UserDetails userDetail;

    /**
     * 登录时间（毫秒），用于挤掉最早的会话
     */
    private long loginTime;

    /**
     * 最近一次存入缓存时的有效时长（秒）
     */
    private long timeout;

    /**
     * 扩展信息，如 access_token、client_id、二次校验过期时间
     */
    private Map<String, Object> extendsMap = new ConcurrentHashMap<>();

    /**
     * 读取扩展信息，不存在时返回默认值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 值
     */
    public Object getDefault(String key, Object defaultValue) {
        // ConcurrentHashMap rejects a null key, so getDefault(null, ...) throws
        // NullPointerException; a stored value is never null, so a null result always means
        // "absent".
        Object value = extendsMap.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * 写入扩展信息，值为 null 时移除该键
     *
     * @param key   键
     * @param value 值
     */
    public void set(String key, Object value) {
        // ConcurrentHashMap cannot hold null values, so null is turned into removal; the
        // persistence update relies on this to clear extension keys.
        if (value == null) {
            extendsMap.remove(key);
        } else {
            extendsMap.put(key, value);
        }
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

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public UserDetails getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetails userDetail) {
        this.userDetail = userDetail;
    }

    /**
     * Milliseconds, so comparing two sessions' values orders them by login time.
     */
    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Written by the persistence on each save and read back when an update saves the session
     * again.
     */
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public Map<String, Object> getExtendsMap() {
        return extendsMap;
    }

    /**
     * Replaces the map as given; the null-removal rule in set still applies, but concurrent safety
     * depends on the map passed in, and a null map makes getDefault and set throw.
     */
    public void setExtendsMap(Map<String, Object> extendsMap) {
        this.extendsMap = extendsMap;
    }
}
