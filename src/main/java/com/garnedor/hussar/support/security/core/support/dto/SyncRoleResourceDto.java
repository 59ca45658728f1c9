/*
 * Carries one incremental sync of role-resource links as two lists, one to add and one to delete,
 * each holding RoleResourceDto entries. Either list is null unless set.
 */
package com.garnedor.hussar.support.security.core.support.dto;

import java.util.List;

/**
 * 角色资源增量同步数据
 */
public class SyncRoleResourceDto {

    /**
     * 新增的角色资源
     */
    private List<RoleResourceDto> addSyncResourceList;

    /**
     * 删除的角色资源
     */
    private List<RoleResourceDto> deleteSyncResourceList;

    public List<RoleResourceDto> getAddSyncResourceList() {
        return addSyncResourceList;
    }

    public void setAddSyncResourceList(List<RoleResourceDto> addSyncResourceList) {
        this.addSyncResourceList = addSyncResourceList;
    }

    public List<RoleResourceDto> getDeleteSyncResourceList() {
        return deleteSyncResourceList;
    }

    public void setDeleteSyncResourceList(List<RoleResourceDto> deleteSyncResourceList) {
        this.deleteSyncResourceList = deleteSyncResourceList;
    }
}
