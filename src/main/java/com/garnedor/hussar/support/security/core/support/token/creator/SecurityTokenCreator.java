package com.garnedor.hussar.support.security.core.support.token.creator;

import com.garnedor.hussar.support.security.core.support.token.entity.SecurityTokenEntity;

/**
 * <p>
 * token 生成器
 * </p>
 *
 */
public interface SecurityTokenCreator {

    /**
     * 生成一个新的 token，每次调用都不相同（oauth2 token 与 security token 都由此生成）
     *
     * @return token 实体
     */
    SecurityTokenEntity createOauth2Token();
}
