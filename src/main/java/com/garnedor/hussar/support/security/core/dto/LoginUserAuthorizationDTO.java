/*
 * Carries a user's current role ids, permissions and extra values, used to refresh a logged-in
 * user after permission changes. Every field stays null until it is set, and the getters return
 * the stored collections themselves, not copies.
 */
package com.garnedor.hussar.support.security.core.dto;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户最新的授权信息，权限变更后用于刷新登录用户
 */
public class LoginUserAuthorizationDTO {

    /**
     * 角色id列表
     */
    private List<Long> roleIds;

    /**
     * 权限列表
     */
    private Set<String> permissions;

    /**
     * 需要写入用户的扩展数据
     */
    private Map<String, Object> extendMap;

    public List<Long> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<Long> roleIds) {
        this.roleIds = roleIds;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    public Map<String, Object> getExtendMap() {
        return extendMap;
    }

    public void setExtendMap(Map<String, Object> extendMap) {
        this.extendMap = extendMap;
    }
}
