/*
 * Describes password encryption for login: whether it is on, the algorithm name and the public
 * key, as returned by PasswordEncryptService.getPasswordEncryptInfo. It is off until enabled is
 * set.
 */
package com.garnedor.hussar.support.security.core.support.service.model;

/**
 * 密码加密信息
 */
public class PasswordEncryptDTO {

    /**
     * 是否启用密码加密
     */
    private boolean enabled;

    /**
     * 加密算法
     */
    private String encryptType;

    /**
     * 加密公钥
     */
    private String encryptKey;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }
}
