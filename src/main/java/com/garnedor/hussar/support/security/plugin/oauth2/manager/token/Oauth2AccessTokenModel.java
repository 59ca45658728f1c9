/*
 * Holds an issued OAuth2 access token on top of the inherited token fields: the paired refresh
 * token with its absolute expiry in epoch milliseconds, the login ID, openid, login ticket and an
 * earlier access token value. Callers fill it through the setters and then call buildTokenInfoMap,
 * which turns it into an ordered response map. That map works out the remaining lifetimes of both
 * tokens from the clock at the moment it is built.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.token;

import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>OAuth2 AccessToken 模型类</p>
 *
 */
public class Oauth2AccessTokenModel extends Oauth2TokenModel {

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
     * 过期的 accessToken
     */
    private String pastAccessToken;

    /**
     * 获取刷新令牌剩余有效期(单位：秒), 不足 1 秒时返回 -2
     */
    public long getRefreshExpiresIn() {
        // Subtracts the current time in milliseconds and truncates to whole seconds. An expiry
        // 1500 ms ahead gives 1, while one 999 ms ahead gives 0. An expiry already passed, or an
        // unset value of 0, gives a negative number.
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

    /**
     * 构建获取accessToken使用的返回值map
     */
    public Map<String, Object> buildTokenInfoMap() {
        // A LinkedHashMap keeps insertion order, so the response lists its keys in the order they
        // are put below; fields never set go in as null values.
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

    public String getPastAccessToken() {
        return pastAccessToken;
    }

    public void setPastAccessToken(String pastAccessToken) {
        this.pastAccessToken = pastAccessToken;
    }
}
