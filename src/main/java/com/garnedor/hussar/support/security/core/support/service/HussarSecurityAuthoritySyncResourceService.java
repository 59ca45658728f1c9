package com.garnedor.hussar.support.security.core.support.service;

import com.garnedor.hussar.platform.core.support.service.dto.SyncResourceDto;
import com.garnedor.hussar.support.security.core.support.dto.SyncRoleResourceDto;

import java.util.List;
import java.util.Map;

/**
 * 地址鉴权资源同步接口，资源按租户与分片存放在缓存中
 */
public interface HussarSecurityAuthoritySyncResourceService {

    /**
     * 全量同步资源数据到缓存
     *
     * @param syncResourceList 需要同步的资源数据
     * @param tenantCode       租户编码
     */
    void syncAuthorityResource(List<SyncResourceDto> syncResourceList, String tenantCode);

    /**
     * 增量同步角色与资源的关系
     *
     * @param syncRoleResourceDto 角色资源同步数据
     * @param tenantCode          租户编码
     */
    void syncAuthorityRoleResource(SyncRoleResourceDto syncRoleResourceDto, String tenantCode);

    /**
     * 判断租户的资源数据是否已同步到缓存
     *
     * @param tenantCode 租户编码
     * @return 是否存在
     */
    boolean checkAuthSecurityAuthorityResource(String tenantCode);

    /**
     * 从缓存中获取资源数据
     *
     * @param tenantCode 租户编码
     * @param shard      资源的分片编号
     * @param path       资源路径
     * @return 资源数据，不存在时为null
     */
    Map<String, Object> getAuthSecurityAuthorityResource(String tenantCode, int shard, String path);
}
