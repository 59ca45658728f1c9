/*
 * Collects the fixed strings shared by the authentication code: OAuth2 parameter names, grant
 * types, the token endpoint path, login types, the context key for the request handler, and
 * password-encryption cache names. Each group is a nested class of public static final fields, so
 * the values are compile-time constants.
 */
package com.garnedor.hussar.support.security.core.constants;

import java.util.Collections;
import java.util.List;

/**
 * 认证相关常量
 */
public class SecurityTokenConstant {

    /**
     * 请求参数与返回参数名称
     */
    public static class Param {
        /**
         * Constant names match their values, so the snake_case request names are used as they
         * appear on the wire.
         */
        public static final String client_id = "client_id";
        public static final String client_secret = "client_secret";
        public static final String tenant_code = "tenant_code";
        public static final String scope = "scope";
        public static final String username = "username";
        public static final String password = "password";
        public static final String grant_type = "grant_type";
        /**
         * Same value as the default Oauth2 headerTokenKey and cookieTokenKey in
         * HussarSecurityProperties.
         */
        public static final String access_token = "access_token";
        public static final String refresh_token = "refresh_token";
        public static final String expires_in = "expires_in";
        public static final String refresh_expires_in = "refresh_expires_in";
        public static final String client_token = "client_token";
        public static final String openid = "openid";
        public static final String login_ticket = "login_ticket";
        public static final String check_type = "check_type";
        /**
         * 令牌交换时携带客户端密钥的请求头
         */
        public static final String authorization = "Authorization";
    }

    /**
     * 授权模式
     */
    public static class GrantType {
        public static final String password = "password";
        public static final String client_credentials = "client_credentials";
        public static final String refresh_token = "refresh_token";
        public static final String revoke_token = "revoke_token";
        /**
         * Unlike its siblings this constant has an upper-case name, but its value is still the
         * lower-case grant type.
         */
        public static final String TOKEN_EXCHANGE = "token_exchange";
    }

    /**
     * 认证端点地址
     */
    public static class Api {
        public static final String token = "/oauth2/token";
    }

    /**
     * 登录类型
     */
    public static class LoginTypeConstant {

        /**
         * 登录类型的请求参数名
         */
        public static final String LOGIN_TYPE_HEADER_KEY = "login_type";

        /**
         * 默认登录类型
         */
        public static final String DEFAULT_LOGIN_TYPE = "login";

        /**
         * 框架支持的全部登录类型
         *
         * @return 登录类型列表
         */
        public static List<String> getAllLoginType() {
            // Collections.singletonList is immutable, so calling add or remove on the returned
            // list throws UnsupportedOperationException; the list holds only DEFAULT_LOGIN_TYPE.
            return Collections.singletonList(DEFAULT_LOGIN_TYPE);
        }
    }

    /**
     * 请求拦截相关
     */
    public static class FilterConstant {

        /**
         * 上下文扩展map中存放请求处理器的键
         */
        public static final String HANDLER_KEY = "handler";
    }

    /**
     * 密码加密的固定缓存
     */
    public static class PasswordDecrypt {
        /**
         * Cache name followed by two entry names used for password-encryption keys.
         */
        public static final String PW_ENCRYPT_CACHE = "hussar_pw_encrypt";
        public static final String PW_ENCRYPT_SM2_PUB = "sm2_public_key";
        public static final String PW_ENCRYPT_SM2_PRI = "sm2_private_key";
    }
}
