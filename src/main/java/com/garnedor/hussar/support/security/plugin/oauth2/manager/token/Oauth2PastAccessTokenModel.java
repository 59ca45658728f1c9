/*
 * Carries the same data as the access-token model: a refresh token with its absolute expiry in
 * epoch milliseconds, the login ID, openid and login ticket. It adds its own access-token and
 * refresh-token valid times, and builds a response map with the same keys in the same order. The
 * valid-time getters and setters override the inherited ones, so reads and writes through them go
 * to the fields declared in this class.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.token;

import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * OAuth2 PastAccessToken 模型类
 *
 */
public class Oauth2PastAccessTokenModel extends Oauth2TokenModel {

    /**
     * 刷新令牌
     */
    private String refreshToken;

    /**
     * 刷新令牌过期时间
     */
    private long refreshExpiresTime;

    /**
     * 登录用户ID
     */
    private Object loginId;

    /**
     * 用户唯一标识
     */
    private String openid;

    /**
     * 登录凭证
     */
    private String loginTicket;

    /**
     * accessToken 有效时间
     */
    private long accessTokenValidTime;

    /**
     * refreshToken 有效时间
     */
    private long refreshTokenValidTime;

    /**
     * 获取刷新令牌剩余有效期(单位：秒), 不足 1 秒时返回 -2
     */
    public long getRefreshExpiresIn() {
        // Uses the same arithmetic as the access-token model. With the expiry 61200 ms after now,
        // 61200 / 1000 truncates to 61. Any result below 1, including the one from an unset expiry
        // of 0, becomes -2.
        long s = (this.refreshExpiresTime - System.currentTimeMillis()) / 1000;
        if(s < 1) {
            return -2;
        }
        return s;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getRefreshExpiresTime() {
        return refreshExpiresTime;
    }

    public void setRefreshExpiresTime(long refreshExpiresTime) {
        this.refreshExpiresTime = refreshExpiresTime;
    }

    public Object getLoginId() {
        return loginId;
    }

    public void setLoginId(Object loginId) {
        this.loginId = loginId;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getLoginTicket() {
        return loginTicket;
    }

    public void setLoginTicket(String loginTicket) {
        this.loginTicket = loginTicket;
    }

    /**
     * Returns this class's own field, which is set only through the matching setter; no other
     * method in this class reads it.
     */
    @Override
    public long getAccessTokenValidTime() {
        return accessTokenValidTime;
    }

    @Override
    public void setAccessTokenValidTime(long accessTokenValidTime) {
        this.accessTokenValidTime = accessTokenValidTime;
    }

    @Override
    public long getRefreshTokenValidTime() {
        return refreshTokenValidTime;
    }

    @Override
    public void setRefreshTokenValidTime(long refreshTokenValidTime) {
        this.refreshTokenValidTime = refreshTokenValidTime;
    }

    /**
     * 构建获取accessToken使用的返回值map
     */
    public Map<String, Object> buildTokenInfoMap() {
        // Puts the same keys in the same order as the access-token model's map, and recomputes
        // both lifetimes from the clock on each call. The two valid-time fields are not included.
        Map<String, Object> tokenInfoMap = new LinkedHashMap<>();
        tokenInfoMap.put(SecurityTokenConstant.Param.tenant_code, getTenantCode());
        tokenInfoMap.put(SecurityTokenConstant.Param.access_token, getToken());
        tokenInfoMap.put(SecurityTokenConstant.Param.expires_in, obtainExpiresIn());
        tokenInfoMap.put(SecurityTokenConstant.Param.refresh_token, getRefreshToken());
        tokenInfoMap.put(SecurityTokenConstant.Param.refresh_expires_in, getRefreshExpiresIn());
        tokenInfoMap.put(SecurityTokenConstant.Param.client_id, getClientId());
        tokenInfoMap.put(SecurityTokenConstant.Param.scope, getScope());
        tokenInfoMap.put(SecurityTokenConstant.Param.login_ticket, getLoginTicket());
        return tokenInfoMap;
    }
}
