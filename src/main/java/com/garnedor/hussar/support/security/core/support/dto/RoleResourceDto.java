/*
 * Links one resource path to the ids of the roles on that link; both fields are null until set.
 */
package com.garnedor.hussar.support.security.core.support.dto;

import java.util.List;

/**
 * 角色与资源的关系
 */
public class RoleResourceDto {

    /**
     * 资源路径
     */
    private String path;

    /**
     * 角色id列表
     */
    private List<Long> roleIds;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<Long> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<Long> roleIds) {
        this.roleIds = roleIds;
    }
}
