package com.garnedor.hussar.support.security.core.support.service;

import java.util.List;

/**
 * 用户角色与权限查询接口，由宿主系统实现
 */
public interface HussarSecurityAuthorityService {

    /**
     * 获取用户的角色列表
     *
     * @param loginId    登录id
     * @param tenantCode 租户编码
     * @return 角色列表
     */
    List<String> getRoleList(Object loginId, String tenantCode);

    /**
     * 获取用户的权限列表
     *
     * @param loginId    登录id
     * @param tenantCode 租户编码
     * @return 权限列表
     */
    List<String> getPermissionList(Object loginId, String tenantCode);
}
