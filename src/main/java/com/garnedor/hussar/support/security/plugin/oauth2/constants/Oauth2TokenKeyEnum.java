/*
 * Builds cache keys for OAuth2 tokens by joining an enum prefix, the tenant code and the token
 * value, so one token value stays apart per token kind and per tenant.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.constants;

import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;

import java.util.function.Function;

/**
 * <p>
 * oauth2 各类令牌在缓存中的key：前缀 + 租户编码 + 令牌值
 * </p>
 */
public enum Oauth2TokenKeyEnum {

    /**
     * accessToken
     */
    OAUTH2_ACCESS_TOKEN_KEY("oauth2:access_token:"),

    /**
     * refreshToken
     */
    OAUTH2_REFRESH_TOKEN_KEY("oauth2:refresh_token:"),

    /**
     * 过期的 accessToken
     */
    OAUTH2_PASTACCESS_TOKEN_KEY("oauth2:past_access_token:"),

    /**
     * 客户端令牌(按客户端id)
     */
    OAUTH2_CLIENT_TOKEN_KEY("oauth2:client_token:"),

    /**
     * 过期的客户端令牌(按客户端id)
     */
    OAUTH2_PAST_CLIENT_TOKEN_KEY("oauth2:past_client_token:");

    /**
     * Namespace text ending in a colon, so the tenant code follows it directly.
     */
    private final String prefix;

    Oauth2TokenKeyEnum(String prefix) {
        this.prefix = prefix;
    }

    /**
     * 生成key的方法
     */
    public Function<Oauth2TokenKeyModel, String> getGenerateKey() {
        // The prefix and tenant are joined with a colon: OAUTH2_ACCESS_TOKEN_KEY with tenant t1
        // and token abc gives oauth2:access_token:t1:abc.
        return keyModel -> prefix + keyModel.getTenantCode() + ":" + keyModel.getToken();
    }
}
