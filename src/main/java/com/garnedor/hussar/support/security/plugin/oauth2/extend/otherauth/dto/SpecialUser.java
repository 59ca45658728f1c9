/*
 * Carries the login input for special-mode authentication: user name, tenant, client and a string
 * map of extra request parameters. Setters return this so calls can be chained. The getExtendMap
 * overloads read that map, either plainly, with a fallback value, or by filling a missing entry
 * from a supplier.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.extend.otherauth.dto;

import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class SpecialUser implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8432160004245113737L;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 租户标识
     */
    private String tenantCode;
    /**
     * 客户标识
     */
    private String clientId;
    /**
     * 客户密钥
     */
    private String clientSecret;

    /**
     * 扩展map
     */
    private Map<String, String> extendMap = new HashMap<>();

    /**
     * 添加 key-value键值  设置  扩展map
     */
    public SpecialUser addExtendMap(String key, String value) {
        this.extendMap.put(key, value);
        return this;
    }

    /**
     * 根据 key 获取 扩展map的键值对对象
     */
    public String getExtendMap(String key) {
        // An empty map returns null at once, without a lookup.
        if (HussarUtils.isEmpty(this.extendMap)) {
            return null;
        } else {
            // A missing key and a key stored with a null value both give null here.
            if (this.extendMap.containsKey(key)) {
                return this.extendMap.get(key);
            } else {
                return null;
            }
        }
    }

    /**
     * 从指定的默认值中获取，为空返回 defaultValue ，不为空返回 findValue
     *
     */
    protected String getValueByDefaultValue(String findValue, String defaultValue) {
        // Any value HussarUtils counts as empty gives the default, not only null.
        if (HussarUtils.isEmpty(findValue)) {
            return defaultValue;
        }
        return findValue;
    }

    /**
     * 根据 key 获取 扩展map的键值对对象，为空返回 defaultValue
     */
    public String getExtendMap(String key, String defaultValue) {
        // Example: with no "code" entry, getExtendMap("code", "x") returns "x" and leaves the map
        // unchanged.
        return getValueByDefaultValue(getExtendMap(key), defaultValue);
    }

    /**
     * 根据 key 获取 扩展map的键值对对象，为空时由 function 生成并存入扩展map
     */
    public String getExtendMap(String key, Supplier<String> function) {
        String value = getExtendMap(key);
        // The supplier runs only when the value is missing or empty. Its result is stored, so
        // later calls get it without running the supplier again. If it returns an empty value,
        // that is stored too, and the supplier runs again next time.
        if (HussarUtils.isEmpty(value)) {
            value = function.get();
            this.getExtendMap().put(key,value);
        }
        return value;
    }

    public String getUserName() {
        return userName;
    }

    public SpecialUser setUserName(String userName) {
        this.userName = userName;

        return this;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public SpecialUser setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;

        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public SpecialUser setClientId(String clientId) {
        this.clientId = clientId;

        return this;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public SpecialUser setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;

        return this;
    }

    public Map<String, String> getExtendMap() {
        return extendMap;
    }

    public SpecialUser setExtendMap(Map<String, String> extendMap) {
        // The given map is kept as the same reference. Entries later added through addExtendMap or
        // the supplier overload go into that map.
        this.extendMap = extendMap;
        return this;
    }

}
