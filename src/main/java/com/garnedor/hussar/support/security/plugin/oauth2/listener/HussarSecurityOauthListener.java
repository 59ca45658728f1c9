package com.garnedor.hussar.support.security.plugin.oauth2.listener;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;

/**
 * Oauth事件相关
 */
public interface HussarSecurityOauthListener {

    /**
     * 登录成功事件
     *
     * @param userDetails 用户信息
     */
    void loginSuccess(UserDetails userDetails);

    /**
     * 退出登录事件
     *
     * @param userDetails 用户信息
     */
    void logoutSuccess(UserDetails userDetails);

    /**
     * 刷新token成功
     *
     * @param oldAccessToken 旧的token
     * @param newUserDetail  新用户信息
     */
    void refreshTokenSuccess(String oldAccessToken, UserDetails newUserDetail);

    /**
     *
     * 执行踢人操作，将某个用户token清除掉
     *
     * @param clientId        客户端id
     * @param loginId         用户id
     * @param accessToken     token
     */
    void displacementSuccess(String clientId, String loginId, String accessToken);
}
