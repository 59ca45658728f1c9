/*
 * Default data for a second-factor check. It keeps the checked login user and the current
 * authentication data, and it reports no token because the check issues none.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.safe.model;

import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;

/**
 * @Description: 二次认证默认的数据模型，二次认证不生成令牌
 */
public class DefaultSecurityOauth2SafeProviderModel implements SecurityOauth2SafeProviderModel {

    /**
     * 二次认证的登录用户
     */
    private LoginUser loginUser;

    /**
     * 当前的登录授权数据
     */
    private HussarAuthentication hussarAuthentication;

    @Override
    public LoginUser getLoginUser() {
        return loginUser;
    }

    @Override
    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    @Override
    public HussarAuthentication getHussarAuthentication() {
        return hussarAuthentication;
    }

    @Override
    public void setHussarAuthentication(HussarAuthentication hussarAuthentication) {
        this.hussarAuthentication = hussarAuthentication;
    }

    /**
     * 二次认证没有新令牌
     *
     * @return null
     */
    @Override
    public TokenModel getTokenModel() {
        // This returns null even after both setters have run, so anything reading a token model
        // from this implementation gets null and must not dereference it.
        return null;
    }
}
