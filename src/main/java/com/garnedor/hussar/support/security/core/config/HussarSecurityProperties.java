/*
 * Holds the security settings that Spring Boot binds from keys under hussar.security, grouped into
 * four nested objects: OAuth2 tokens, second-factor checks, reloading a user's authorization after
 * permission changes, and path authorization. Every field has an initial value, and each nested
 * object is created when its field is initialised, so every getter returns a usable value even
 * when no key is configured. HussarSecurityContextManager can hold one instance in a static field,
 * so code that is not injected reads the same settings.
 */
package com.garnedor.hussar.support.security.core.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 安全认证配置，时间单位均为秒
 */
@ConfigurationProperties(prefix = "hussar.security")
public class HussarSecurityProperties {

    /**
     * 存放token与会话的缓存名称
     */
    private String tokenName = "hussar_security_token";

    /**
     * 是否从请求参数中读取token
     */
    private Boolean readBody = true;

    /**
     * 是否从请求头中读取token
     */
    private Boolean readHeader = true;

    /**
     * 不进行续期的地址
     */
    private List<String> renewIgnoreUrls = new ArrayList<>();

    /**
     * oauth2配置
     */
    private Oauth2 oauth2 = new Oauth2();

    /**
     * 二次认证配置
     */
    private CheckSafe checkSafe = new CheckSafe();

    /**
     * 权限变更后刷新登录用户的配置
     */
    private ReloadUserAuthorization reloadUserAuthorization = new ReloadUserAuthorization();

    /**
     * 地址鉴权配置
     */
    private Authority authority = new Authority();

    /**
     * Cache name for tokens and sessions; the default applies unless hussar.security.token-name is
     * set.
     */
    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    /**
     * Boxed Boolean, unlike the primitive flags in Oauth2 and Authority, so it becomes null if
     * setReadBody(null) is called.
     */
    public Boolean getReadBody() {
        return readBody;
    }

    public void setReadBody(Boolean readBody) {
        this.readBody = readBody;
    }

    public Boolean getReadHeader() {
        return readHeader;
    }

    public void setReadHeader(Boolean readHeader) {
        this.readHeader = readHeader;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes the shared
     * configuration.
     */
    public List<String> getRenewIgnoreUrls() {
        return renewIgnoreUrls;
    }

    /**
     * Replaces the whole list, including the empty default; passing null leaves no list at all.
     */
    public void setRenewIgnoreUrls(List<String> renewIgnoreUrls) {
        this.renewIgnoreUrls = renewIgnoreUrls;
    }

    /**
     * The nested object already exists when the field is initialised, so the binder fills it in
     * place and any key left unset keeps its default.
     */
    public Oauth2 getOauth2() {
        return oauth2;
    }

    public void setOauth2(Oauth2 oauth2) {
        this.oauth2 = oauth2;
    }

    public CheckSafe getCheckSafe() {
        return checkSafe;
    }

    public void setCheckSafe(CheckSafe checkSafe) {
        this.checkSafe = checkSafe;
    }

    public ReloadUserAuthorization getReloadUserAuthorization() {
        return reloadUserAuthorization;
    }

    public void setReloadUserAuthorization(ReloadUserAuthorization reloadUserAuthorization) {
        this.reloadUserAuthorization = reloadUserAuthorization;
    }

    public Authority getAuthority() {
        return authority;
    }

    public void setAuthority(Authority authority) {
        this.authority = authority;
    }

    /**
     * oauth2配置
     */
    public static class Oauth2 {

        /**
         * 请求头（或参数）中token的名称
         */
        private String headerTokenKey = "access_token";

        /**
         * cookie中token的名称
         */
        private String cookieTokenKey = "access_token";

        /**
         * 是否开启access token续期
         */
        private Boolean enableRenewal = false;

        /**
         * access token剩余时间低于该值时刷新，也是旧token的宽限时间
         */
        private long refreshTokenThreshold = 600;

        /**
         * 刷新时是否生成新的refresh token
         */
        private Boolean newRefresh = true;

        /**
         * 刷新后是否保留旧的access token
         */
        private boolean enableSavePastAccessToken = true;

        /**
         * 客户端token剩余时间低于该值时生成新token
         */
        private long clientCreateNewTokenThreshold = 600;

        /**
         * access token有效时间
         */
        private long accessTokenTimeout = 7200;

        /**
         * refresh token有效时间
         */
        private long refreshTokenTimeout = 2592000;

        public String getHeaderTokenKey() {
            return headerTokenKey;
        }

        public void setHeaderTokenKey(String headerTokenKey) {
            this.headerTokenKey = headerTokenKey;
        }

        public String getCookieTokenKey() {
            return cookieTokenKey;
        }

        public void setCookieTokenKey(String cookieTokenKey) {
            this.cookieTokenKey = cookieTokenKey;
        }

        public Boolean getEnableRenewal() {
            return enableRenewal;
        }

        public void setEnableRenewal(Boolean enableRenewal) {
            this.enableRenewal = enableRenewal;
        }

        /**
         * In seconds; the default 600 is ten minutes, against a default access-token lifetime of
         * 7200 seconds.
         */
        public long getRefreshTokenThreshold() {
            return refreshTokenThreshold;
        }

        public void setRefreshTokenThreshold(long refreshTokenThreshold) {
            this.refreshTokenThreshold = refreshTokenThreshold;
        }

        public Boolean getNewRefresh() {
            return newRefresh;
        }

        public void setNewRefresh(Boolean newRefresh) {
            this.newRefresh = newRefresh;
        }

        /**
         * Primitive boolean with an is-prefixed getter, so unlike the Boolean siblings it can
         * never be null.
         */
        public boolean isEnableSavePastAccessToken() {
            return enableSavePastAccessToken;
        }

        public void setEnableSavePastAccessToken(boolean enableSavePastAccessToken) {
            this.enableSavePastAccessToken = enableSavePastAccessToken;
        }

        public long getClientCreateNewTokenThreshold() {
            return clientCreateNewTokenThreshold;
        }

        public void setClientCreateNewTokenThreshold(long clientCreateNewTokenThreshold) {
            this.clientCreateNewTokenThreshold = clientCreateNewTokenThreshold;
        }

        /**
         * Default 7200 seconds, which is two hours.
         */
        public long getAccessTokenTimeout() {
            return accessTokenTimeout;
        }

        public void setAccessTokenTimeout(long accessTokenTimeout) {
            this.accessTokenTimeout = accessTokenTimeout;
        }

        /**
         * Default 2592000 seconds, which is 30 days (2592000 / 86400).
         */
        public long getRefreshTokenTimeout() {
            return refreshTokenTimeout;
        }

        public void setRefreshTokenTimeout(long refreshTokenTimeout) {
            this.refreshTokenTimeout = refreshTokenTimeout;
        }
    }

    /**
     * 二次认证配置
     */
    public static class CheckSafe {

        /**
         * 是否开启二次认证
         */
        private Boolean enable = true;

        /**
         * 二次认证通过后的有效时间
         */
        private long timeOut = 300;

        public Boolean getEnable() {
            return enable;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        /**
         * Default 300 seconds, so a passed second-factor check lasts five minutes.
         */
        public long getTimeOut() {
            return timeOut;
        }

        public void setTimeOut(long timeOut) {
            this.timeOut = timeOut;
        }
    }

    /**
     * 权限变更后刷新登录用户的配置
     */
    public static class ReloadUserAuthorization {

        /**
         * 是否开启
         */
        private Boolean enable = true;

        /**
         * 变更标记的有效时间
         */
        private long affectedUserValidTime = 86400;

        public Boolean getEnable() {
            return enable;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        /**
         * Default 86400 seconds, which is one day.
         */
        public long getAffectedUserValidTime() {
            return affectedUserValidTime;
        }

        public void setAffectedUserValidTime(long affectedUserValidTime) {
            this.affectedUserValidTime = affectedUserValidTime;
        }
    }

    /**
     * 地址鉴权配置
     */
    public static class Authority {

        /**
         * 资源缓存的分片数量
         */
        private int resourceGroupCount = 16;

        /**
         * 是否开启零信任地址鉴权
         */
        private boolean zeroTrust = false;

        /**
         * Number of shards the resource cache is split into, 16 by default.
         */
        public int getResourceGroupCount() {
            return resourceGroupCount;
        }

        public void setResourceGroupCount(int resourceGroupCount) {
            this.resourceGroupCount = resourceGroupCount;
        }

        /**
         * Off unless hussar.security.authority.zero-trust is set to true; relaxed binding maps the
         * dashed key to this field.
         */
        public boolean isZeroTrust() {
            return zeroTrust;
        }

        public void setZeroTrust(boolean zeroTrust) {
            this.zeroTrust = zeroTrust;
        }
    }
}
