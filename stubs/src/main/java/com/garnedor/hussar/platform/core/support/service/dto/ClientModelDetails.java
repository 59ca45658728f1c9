// Stand-in for the framework's core module: an OAuth2 client record as the host returns it.
package com.garnedor.hussar.platform.core.support.service.dto;

/**
 * 客户端信息：签约的 scope、授权模式、允许的地址与 token 有效时间（秒，0 表示用全局默认值）。
 */
public class ClientModelDetails {

    private String[] contractScope;
    private String[] grantTypes;
    private String[] allowUrl;
    private long accessTokenValidTime;
    private long refreshTokenValidTime;

    public String[] getContractScope() {
        return contractScope;
    }

    public void setContractScope(String[] contractScope) {
        this.contractScope = contractScope;
    }

    public String[] getGrantTypes() {
        return grantTypes;
    }

    public void setGrantTypes(String[] grantTypes) {
        this.grantTypes = grantTypes;
    }

    public String[] getAllowUrl() {
        return allowUrl;
    }

    public void setAllowUrl(String[] allowUrl) {
        this.allowUrl = allowUrl;
    }

    public long getAccessTokenValidTime() {
        return accessTokenValidTime;
    }

    public void setAccessTokenValidTime(long accessTokenValidTime) {
        this.accessTokenValidTime = accessTokenValidTime;
    }

    public long getRefreshTokenValidTime() {
        return refreshTokenValidTime;
    }

    public void setRefreshTokenValidTime(long refreshTokenValidTime) {
        this.refreshTokenValidTime = refreshTokenValidTime;
    }
}
