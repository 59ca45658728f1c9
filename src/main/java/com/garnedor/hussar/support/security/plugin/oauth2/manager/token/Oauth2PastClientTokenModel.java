/*
 * Holds an OAuth2 client token with its permissions and a separate newClientToken value, and
 * renders the response map for a client token.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager.token;

import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * OAuth2 PastClientToken 模型类
 *
 */
public class Oauth2PastClientTokenModel extends Oauth2TokenModel {

    /**
     * 拥有的权限
     */
    public List<String> permissions;

    /**
     * 新的clientToken
     */
    public String newClientToken;

    /**
     * 构建获取clientToken使用的返回值map
     */
    public Map<String, Object> buildTokenInfoMap() {
        // Keys go in the same order as the client-token model's map. The map reports this object's
        // own token from getToken rather than newClientToken, and permissions are left out.
        Map<String, Object> tokenInfoMap = new LinkedHashMap<>();
        tokenInfoMap.put(SecurityTokenConstant.Param.client_token, getToken());
        tokenInfoMap.put(SecurityTokenConstant.Param.expires_in, obtainExpiresIn());
        tokenInfoMap.put(SecurityTokenConstant.Param.client_id, getClientId());
        tokenInfoMap.put(SecurityTokenConstant.Param.scope, getScope());
        tokenInfoMap.put(SecurityTokenConstant.Param.tenant_code, getTenantCode());
        return tokenInfoMap;
    }

    /**
     * Returns the same list object the setter stored, so changes made through it show up in this
     * object.
     */
    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public String getNewClientToken() {
        return newClientToken;
    }

    public void setNewClientToken(String newClientToken) {
        this.newClientToken = newClientToken;
    }
}
