/*
 * Produces a new token entity on each call holding a random UUID with its four hyphens removed;
 * the class keeps no state, so one instance can serve every caller at once.
 */
package com.garnedor.hussar.support.security.core.support.token.creator;

import com.garnedor.hussar.support.security.core.support.token.entity.SecurityTokenEntity;

import java.util.UUID;

/**
 * <p>
 * 默认 token 生成器：随机 UUID（去掉横线）
 * </p>
 *
 */
public class DefaultSecurityTokenCreator implements SecurityTokenCreator {

    @Override
    public SecurityTokenEntity createOauth2Token() {
        SecurityTokenEntity securityTokenEntity = new SecurityTokenEntity();
        // 随机 UUID，32 位十六进制字符
        securityTokenEntity.setToken(UUID.randomUUID().toString().replace("-", ""));
        return securityTokenEntity;
    }
}
