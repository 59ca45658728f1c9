package com.garnedor.hussar.support.security.core.support.service;

import com.garnedor.hussar.support.security.core.support.service.model.PasswordEncryptDTO;

/**
 * 登录密码加密传输服务
 */
public interface PasswordEncryptService {

    /**
     * 初始化加密密钥
     */
    void initEncryptKey();

    /**
     * 获取密码加密信息（是否启用、算法、公钥）
     *
     * @return 加密信息
     */
    PasswordEncryptDTO getPasswordEncryptInfo();

    /**
     * 解密密码
     *
     * @param encryptPwd 加密的密码
     * @return 明文密码
     */
    String decrypt(String encryptPwd);
}
