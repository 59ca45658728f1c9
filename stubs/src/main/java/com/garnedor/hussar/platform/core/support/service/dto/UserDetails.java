// Stand-in for the framework's core module: the logged-in user kept in the security session.
package com.garnedor.hussar.platform.core.support.service.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录用户信息；extendUserMap 不为 null（如 rolesList 角色 id 列表）。
 */
public class UserDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Object loginId;
    private String userName;
    private String tenantCode;
    private String loginType;
    private String loginDevice;
    /** 同一登录类型允许的同时在线数 */
    private Integer maxSameCount;
    private String accessToken;
    private Map<String, Object> extendUserMap = new HashMap<>();

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Object getLoginId() {
        return loginId;
    }

    public void setLoginId(Object loginId) {
        this.loginId = loginId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getLoginDevice() {
        return loginDevice;
    }

    public void setLoginDevice(String loginDevice) {
        this.loginDevice = loginDevice;
    }

    public Integer getMaxSameCount() {
        return maxSameCount;
    }

    public void setMaxSameCount(Integer maxSameCount) {
        this.maxSameCount = maxSameCount;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Map<String, Object> getExtendUserMap() {
        return extendUserMap;
    }

    /** 复制一份，null 视为空 */
    public void setExtendUserMap(Map<String, Object> extendUserMap) {
        this.extendUserMap = extendUserMap == null ? new HashMap<>() : new HashMap<>(extendUserMap);
    }

    public Object getExtendUserMap(String key) {
        return extendUserMap.get(key);
    }

    public void addExtendUserMap(String key, Object value) {
        extendUserMap.put(key, value);
    }
}
