package com.garnedor.hussar.support.security.plugin.oauth2.handler;

import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.plugin.oauth2.model.support.TokenModel;

/**
 * 权限认证拦截器
 *
 */
public interface Oauth2HandlerInterceptor {

    /**
     * 根据配置获取token
     * @param securityRequest   request
     * @return token
     */
    String getOauth2Token(SecurityRequest securityRequest);

    /**
     * 是否需要拦截请求
     *
     * @param securityRequest  request
     * @param securityResponse response
     * @param handler          handler
     * @return true or false
     */
    boolean isPrehandler(SecurityRequest securityRequest, SecurityResponse securityResponse, Object handler);

    /**
     * 获取权限信息
     *
     * @param securityRequest 请求
     * @return tokenModel
     */
    TokenModel getTokenModel(SecurityRequest securityRequest);

    /**
     * 获取权限信息
     *
     * @param accessToken accessToken
     * @param tenantCode  租户标识
     * @return tokenModel
     */
    TokenModel getTokenModel(String accessToken, String tenantCode);

    /**
     * 鉴权
     *
     * @param securityRequest  request
     * @param securityResponse response
     * @param handler          handler
     */
    void validateTokenModel(SecurityRequest securityRequest, SecurityResponse securityResponse, Object handler);
}
