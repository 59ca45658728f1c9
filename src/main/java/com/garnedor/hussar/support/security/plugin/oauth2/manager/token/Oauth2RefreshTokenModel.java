/*
 * A refresh-token model that adds the login id and login ticket to the shared token fields, and
 * turns itself into the map answered for a refresh token.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.token;

import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>OAuth2 RefreshToken 模型类</p>
 */
public class Oauth2RefreshTokenModel extends Oauth2TokenModel {

    /**
     * 登录用户ID
     */
    private Object loginId;

    /**
     * 登录凭证
     */
    private String loginTicket;

    /**
     * 构建refreshToken的返回值map
     */
    @Override
    public Map<String, Object> buildTokenInfoMap() {
        // LinkedHashMap keeps insertion order, so entries come out as tenant code, refresh token,
        // remaining lifetime, client id, then scope. The login id and login ticket are left out of
        // the map.
        Map<String, Object> tokenInfoMap = new LinkedHashMap<>();
        tokenInfoMap.put(SecurityTokenConstant.Param.tenant_code, getTenantCode());
        tokenInfoMap.put(SecurityTokenConstant.Param.refresh_token, getToken());
        // Remaining seconds from obtainExpiresIn, so an expired token or one with under a second
        // left reports -2 here, never a negative count.
        tokenInfoMap.put(SecurityTokenConstant.Param.refresh_expires_in, obtainExpiresIn());
        tokenInfoMap.put(SecurityTokenConstant.Param.client_id, getClientId());
        tokenInfoMap.put(SecurityTokenConstant.Param.scope, getScope());
        return tokenInfoMap;
    }

    public Object getLoginId() {
        return loginId;
    }

    public void setLoginId(Object loginId) {
        this.loginId = loginId;
    }

    public String getLoginTicket() {
        return loginTicket;
    }

    public void setLoginTicket(String loginTicket) {
        this.loginTicket = loginTicket;
    }
}
