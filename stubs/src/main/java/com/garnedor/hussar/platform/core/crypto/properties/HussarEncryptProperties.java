// Stand-in for the framework's core crypto module: the password-encryption settings
// (hussar.encrypt.*).
package com.garnedor.hussar.platform.core.crypto.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 密码加密配置：是否开启、算法类型（默认 sm2）及可选的固定密钥对（hex）。
 */
@ConfigurationProperties(prefix = "hussar.encrypt")
public class HussarEncryptProperties {

    private boolean enablePwEncryption = false;
    private String pwEncryptionType = "sm2";
    private String pwPublicKey;
    private String pwPrivateKey;

    public boolean isEnablePwEncryption() {
        return enablePwEncryption;
    }

    public void setEnablePwEncryption(boolean enablePwEncryption) {
        this.enablePwEncryption = enablePwEncryption;
    }

    public String getPwEncryptionType() {
        return pwEncryptionType;
    }

    public void setPwEncryptionType(String pwEncryptionType) {
        this.pwEncryptionType = pwEncryptionType;
    }

    public String getPwPublicKey() {
        return pwPublicKey;
    }

    public void setPwPublicKey(String pwPublicKey) {
        this.pwPublicKey = pwPublicKey;
    }

    public String getPwPrivateKey() {
        return pwPrivateKey;
    }

    public void setPwPrivateKey(String pwPrivateKey) {
        this.pwPrivateKey = pwPrivateKey;
    }
}
