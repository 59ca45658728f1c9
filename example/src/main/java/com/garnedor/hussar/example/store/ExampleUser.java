/*
 * Holds one user's account data. Tenant, name, password, id, permissions and the same-login limit
 * are final, while role names and role ids can be replaced at runtime through the setters, which
 * ExampleUserStore.changeRoles calls.
 */
package com.garnedor.hussar.example.store;

import java.util.List;

/**
 * 示例宿主（example host）的用户数据：账号、密码、角色与权限
 */
public class ExampleUser {

    private final String tenantCode;
    private final String userName;
    private final String password;
    private final Long userId;
    private final List<String> permissions;
    /**
     * Copied into UserDetails as maxSameCount; the store's users use 0 and 2.
     */
    private final Integer maxSameCount;
    // 角色可在运行中变更，读写于不同线程
    private volatile List<String> roleNames;
    private volatile List<Long> roleIds;

    public ExampleUser(String tenantCode, String userName, String password, Long userId, List<String> roleNames,
                       List<Long> roleIds, List<String> permissions, Integer maxSameCount) {
        this.tenantCode = tenantCode;
        this.userName = userName;
        this.password = password;
        this.userId = userId;
        this.roleNames = roleNames;
        this.roleIds = roleIds;
        this.permissions = permissions;
        this.maxSameCount = maxSameCount;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Returns the stored list itself. The readers shown copy it before passing it on, and
     * changeRoles swaps in a new list instead of editing this one.
     */
    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    public List<Long> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<Long> roleIds) {
        this.roleIds = roleIds;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public Integer getMaxSameCount() {
        return maxSameCount;
    }
}
