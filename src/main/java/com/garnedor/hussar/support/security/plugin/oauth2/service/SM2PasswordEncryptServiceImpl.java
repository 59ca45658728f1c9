/*
 * Manages the SM2 key pair used to decrypt login passwords, keeping both keys in a fixed cache
 * under PW_ENCRYPT_CACHE. initEncryptKey must run before the other methods. It keeps a pair
 * already cached; otherwise it takes the configured keys when password encryption is enabled, or
 * generates a pair, and then caches both keys. getPasswordEncryptInfo reports only the public key
 * with the enabled flag and type. decrypt reads the private key from the cache on every call.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.service;

import com.garnedor.hussar.encrypt.util.SM2Util;
import com.garnedor.hussar.platform.core.crypto.properties.HussarEncryptProperties;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.cache.util.HussarFixedCacheUtil;
import com.garnedor.hussar.support.exception.HussarException;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant.PasswordDecrypt;
import com.garnedor.hussar.support.security.core.support.service.PasswordEncryptService;
import com.garnedor.hussar.support.security.core.support.service.model.PasswordEncryptDTO;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过sm2 解密的service实现
 *
 */
public class SM2PasswordEncryptServiceImpl implements PasswordEncryptService {

    /**
     * 日志输出类
     */
    private final static Logger logger = LoggerFactory.getLogger(SM2PasswordEncryptServiceImpl.class);

    /**
     * 加密配置
     */
    private final HussarEncryptProperties hussarEncryptProperties;

    /**
     * 构造方法
     *
     */
    public SM2PasswordEncryptServiceImpl(HussarEncryptProperties hussarEncryptProperties) {
        this.hussarEncryptProperties = hussarEncryptProperties;
    }

    /**
     * 初始化加密密钥
     */
    @Override
    public void initEncryptKey() {
        logger.info("密码加密算法使用sm2");
        String publicKey = HussarFixedCacheUtil.get(PasswordDecrypt.PW_ENCRYPT_CACHE,
                PasswordDecrypt.PW_ENCRYPT_SM2_PUB, String.class);
        String privateKey = HussarFixedCacheUtil.get(PasswordDecrypt.PW_ENCRYPT_CACHE,
                PasswordDecrypt.PW_ENCRYPT_SM2_PRI, String.class);
        // A cached pair with both keys non-blank always wins over configured or generated keys.
        if (HussarUtils.isNoneBlank(publicKey, privateKey)) {
            return;
        }

        // yml配置密钥>默认密钥
        if (HussarUtils.isNotEmpty(hussarEncryptProperties) && hussarEncryptProperties.isEnablePwEncryption()) {
            // Configured keys are used only when the properties exist and encryption is enabled.
            publicKey = hussarEncryptProperties.getPwPublicKey();
            privateKey = hussarEncryptProperties.getPwPrivateKey();
        }

        // 未配置密钥生成新的密钥
        if (HussarUtils.isAnyBlank(publicKey, privateKey)) {
            // If either key is still blank, both are replaced by a freshly generated pair, so a
            // configured key is never mixed with a generated one.
            Map<String, String> sm2PubAndPriKey = SM2Util.generateKeyPair();
            publicKey = sm2PubAndPriKey.get("pubKey");
            privateKey = sm2PubAndPriKey.get("priKey");
        }

        HussarFixedCacheUtil.put(PasswordDecrypt.PW_ENCRYPT_CACHE,
                PasswordDecrypt.PW_ENCRYPT_SM2_PUB, publicKey);
        HussarFixedCacheUtil.put(PasswordDecrypt.PW_ENCRYPT_CACHE,
                PasswordDecrypt.PW_ENCRYPT_SM2_PRI, privateKey);
    }


    /**
     * 获取密码加密的算法
     *
     * @return 序列化的对象PasswordEncryptDTO
     */
    @Override
    public PasswordEncryptDTO getPasswordEncryptInfo() {
        PasswordEncryptDTO passwordEncryptDTO = new PasswordEncryptDTO();
        passwordEncryptDTO.setEnabled(hussarEncryptProperties.isEnablePwEncryption());
        passwordEncryptDTO.setEncryptType(hussarEncryptProperties.getPwEncryptionType());
        String sm2PubKey = HussarFixedCacheUtil.get(PasswordDecrypt.PW_ENCRYPT_CACHE,
                PasswordDecrypt.PW_ENCRYPT_SM2_PUB, String.class);
        // Only the public key is handed out; the private key stays in the cache for decrypt.
        passwordEncryptDTO.setEncryptKey(sm2PubKey);
        return passwordEncryptDTO;
    }

    /**
     * sm2解密
     *
     * @param encryptPwd 加密的密码
     * @return 解密的字符串
     */
    @Override
    public String decrypt(String encryptPwd) {
        String pwd;
        try {
            String sm2PriKey = HussarFixedCacheUtil.get(PasswordDecrypt.PW_ENCRYPT_CACHE,
                    PasswordDecrypt.PW_ENCRYPT_SM2_PRI, String.class);
            pwd = SM2Util.decrypt(encryptPwd, sm2PriKey);
        } catch (Exception e) {
            // Any failure, whether reading the key or running the SM2 decryption, becomes this
            // single HussarException, and the original exception is not attached.
            throw new HussarException("登录密码解密失败");
        }
        // An empty decryption result is rejected with the same message, so callers never receive
        // an empty password.
        HussarException.throwBy(HussarUtils.isEmpty(pwd), "登录密码解密失败");
        return pwd;
    }
}
