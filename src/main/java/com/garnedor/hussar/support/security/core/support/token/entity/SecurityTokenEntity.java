package com.garnedor.hussar.support.security.core.support.token.entity;

/**
 * <p>
 * token 生成器生成的 token 实体
 * </p>
 *
 */
public class SecurityTokenEntity {

    /**
     * token 值
     */
    private String token;

    /**
     * Holds only the token string, which stays null until setToken is called.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
