// Stand-in for the framework's API-manager module: the request for the API paths a client's
// scopes grant.
package com.garnedor.hussar.support.apimanager.core.support.model;

/**
 * scope 权限查询参数：scope 可为逗号分隔的多个。
 */
public class ScopePermissionModel {

    private final String scope;
    private final String clientId;
    private final String tenantCode;

    public ScopePermissionModel(String scope, String clientId, String tenantCode) {
        this.scope = scope;
        this.clientId = clientId;
        this.tenantCode = tenantCode;
    }

    public String getScope() {
        return scope;
    }

    public String getClientId() {
        return clientId;
    }

    public String getTenantCode() {
        return tenantCode;
    }
}
