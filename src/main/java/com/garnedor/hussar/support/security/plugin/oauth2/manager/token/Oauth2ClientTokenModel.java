/*
 * Holds an OAuth2 client token with the permissions granted to it, and turns it into the response
 * map for a client token request.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.token;

import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>OAuth2 ClientToken 模型类</p>
 *
 */
public class Oauth2ClientTokenModel extends Oauth2TokenModel {

    /**
     * 拥有的权限
     */
    public List<String> permissions;

    /**
     * 构建获取clientToken使用的返回值map
     */
    public Map<String, Object> buildTokenInfoMap() {
        // Insertion order is kept, so the token comes first and the tenant code last. The expiry
        // value is read when this method runs, and permissions are not part of the map.
        Map<String, Object> tokenInfoMap = new LinkedHashMap<>();
        tokenInfoMap.put(SecurityTokenConstant.Param.client_token, getToken());
        tokenInfoMap.put(SecurityTokenConstant.Param.expires_in, obtainExpiresIn());
        tokenInfoMap.put(SecurityTokenConstant.Param.client_id, getClientId());
        tokenInfoMap.put(SecurityTokenConstant.Param.scope, getScope());
        tokenInfoMap.put(SecurityTokenConstant.Param.tenant_code, getTenantCode());
        return tokenInfoMap;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
