/*
 * Default listener that only writes a debug-level log line for each OAuth event: login, logout,
 * token refresh and displacement.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.listener;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认登录事件输出
 *
 */
public class DefaultHussarSecurityOauthListener implements HussarSecurityOauthListener {

    /**
     * Nothing is written unless debug logging is enabled for this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultHussarSecurityOauthListener.class);

    @Override
    public void loginSuccess(UserDetails userDetails) {
        LOGGER.debug("用户:{},id：{}登录成功", userDetails.getUserName(), userDetails.getUserId());
    }

    @Override
    public void logoutSuccess(UserDetails userDetails) {
        LOGGER.debug("用户:{},id：{},退出成功", userDetails.getUserName(), userDetails.getUserId());
    }

    @Override
    public void refreshTokenSuccess(String oldAccessToken, UserDetails newUserDetail) {
        // Only the new user's name and id are logged; the old access token is not written.
        LOGGER.debug("用户:{},id：{},刷新token成功", newUserDetail.getUserName(), newUserDetail.getUserId());
    }

    @Override
    public void displacementSuccess(String clientId, String loginId, String accessToken) {
        // Only the login id is logged; the client id and the access token are left out.
        LOGGER.debug("用户id：{},清除或者踢人成功", loginId);
    }
}
