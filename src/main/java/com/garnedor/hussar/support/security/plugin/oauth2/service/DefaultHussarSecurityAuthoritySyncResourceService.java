/*
 * Keeps, for each tenant, a cache of which role IDs may reach each resource path, spread over a
 * configured number of hash shards. Each tenant gets its own cache from the CacheManager. In it,
 * every shard is a hash keyed "share_group_<n>", its fields are slash-prefixed paths, and each
 * value is a map holding the roles under "auth_role". syncAuthorityResource overwrites whole
 * entries, while syncAuthorityRoleResource merges role additions and removals into existing
 * entries through processResource. The read methods find entries by the same shard and path rules,
 * so writers and readers must use the same shard count.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.service;

import com.google.common.collect.Lists;
import com.garnedor.hussar.platform.core.support.service.dto.SyncResourceDto;
import com.garnedor.hussar.platform.core.utils.CollectionUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.platform.core.utils.StringUtil;
import com.garnedor.hussar.support.cache.support.HussarCacheOperator;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.support.dto.RoleResourceDto;
import com.garnedor.hussar.support.security.core.support.dto.SyncRoleResourceDto;
import com.garnedor.hussar.support.security.core.support.service.HussarSecurityAuthoritySyncResourceService;
import com.garnedor.hussar.support.security.core.util.SecurityAuthorityUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import org.springframework.cache.CacheManager;

/**
 * 权限资源同步默认实现
 *
 */
public class DefaultHussarSecurityAuthoritySyncResourceService implements HussarSecurityAuthoritySyncResourceService {

    /**
     * Segment placed before the tenant code in the cache name, which keeps each tenant's cache
     * apart.
     */
    private static final String TENANT_PREFIX = "tenant:";

    private final CacheManager cacheManager;

    private HussarCacheOperator hussarCache;

    /**
     * 构造器初始化
     *
     * @param cacheManager
     */
    public DefaultHussarSecurityAuthoritySyncResourceService(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * 构建租户隔离的缓存名称
     */
    private String buildCacheName(String tenantCode) {
        // For tenant "t1" this yields
        // "fixed_cache_name_prefix::tenant:t1:authority_resource_cache"; a null code appends
        // "null", so all such calls share one cache name.
        return new StringBuilder()
                .append("fixed_cache_name_prefix::")
                .append(TENANT_PREFIX).append(tenantCode).append(":")
                .append("authority_resource_cache")
                .toString();
    }

    /**
     * 获取租户隔离的缓存
     */
    private HussarCacheOperator getTenantCache(String tenantCode) {
        String cacheName = buildCacheName(tenantCode);
        // Every method asks the manager again instead of holding the cache. The cast expects the
        // manager to hand out HussarCacheOperator instances, and Spring's getCache may return null
        // for a name it does not know.
        return (HussarCacheOperator) cacheManager.getCache(cacheName);
    }


    /**
     * 将资源数据同步到缓存中
     *
     * @param syncResourceList 需要同步的资源数据
     */
    @Override
    public void syncAuthorityResource(List<SyncResourceDto> syncResourceList, String tenantCode) {
        // 判空
        if (HussarUtils.isEmpty(syncResourceList)) {
            // Null or empty input writes nothing.
            return;
        }
        // 获取租户隔离的缓存
        HussarCacheOperator hussarCache = getTenantCache(tenantCode);
        for (SyncResourceDto syncResourceDto : syncResourceList) {
            // 对资源dto做判空处理
            if (HussarUtils.isEmpty(syncResourceDto.getPath())) {
                // Entries with no path or no role map are skipped without error, so the rest of
                // the list is still synced.
                continue;
            }
            // 没有关联角色就不同步资源数据了
            if (HussarUtils.isEmpty(syncResourceDto.getResourceAuthorityMap())) {
                continue;
            }
            // 对path做一个前缀补齐
            String path = StringUtil.addPrefixIfNot(syncResourceDto.getPath(), "/");
            /*
             * 通过分片数量计算一个分片编号
             * 同步时数据分配到每个分片中
             * 判断数据是否在缓存中时将资源划分到指定的分片中
             */
            int resourceGroupCount = HussarSecurityContextManager.getHussarSecurityProperties().getAuthority().getResourceGroupCount();
            // The shard count is re-read for each resource. The path is hashed after the slash is
            // added, so "user/list" and "/user/list" land in the same shard and field.
            int shard = SecurityAuthorityUtil.calculateShard(path, resourceGroupCount);
            // 将同步资源的对象转成一个map
            Map<String, Object> resourceAuthorityMap = syncResourceDto.getResourceAuthorityMap();
            // 这个东西其实就是角色的ID数组，这个地方转一下避免类型转换时可能出现的类型不安全问题
            List<Long> roleIds = SecurityAuthorityUtil.convertRoleIds(resourceAuthorityMap.get("auth_role"));
            // The normalized List<Long> replaces the raw "auth_role" value before storing, which
            // is the type processResource later casts it to.
            resourceAuthorityMap.put("auth_role", roleIds);
            // 这里是一个简单数据的存储，path是key
            // 大同步这个方法走的是全量，所以需要重置元素值
            hussarCache.opsForHash().put("share_group_" + shard, path, resourceAuthorityMap);
        }
    }

    /**
     * 同步角色资源关系
     *
     * @param syncRoleResourceDto 角色资源同步数据
     */
    @Override
    public void syncAuthorityRoleResource(SyncRoleResourceDto syncRoleResourceDto, String tenantCode) {

        // 判空
        if (HussarUtils.isEmpty(syncRoleResourceDto)) {
            // A null or empty request changes nothing.
            return;
        }

        // Null add or delete lists count as empty. Additions run before deletions, so when one
        // path appears in both lists, the deletion is applied to the entry the addition has
        // already written.
        List<RoleResourceDto> addResourceDtoList = Optional.ofNullable(syncRoleResourceDto.getAddSyncResourceList()).orElse(Collections.emptyList());
        // 新增角色资源处理
        addResourceDtoList.stream()
                .filter(roleResourceDto -> HussarUtils.isNotEmpty(roleResourceDto) && HussarUtils.isNotEmpty(roleResourceDto.getPath()) && HussarUtils.isNotEmpty(roleResourceDto.getRoleIds()))
                .forEach(roleResourceDto -> processResource(roleResourceDto, true, tenantCode));


        List<RoleResourceDto> deleteSyncResourceList = Optional.ofNullable(syncRoleResourceDto.getDeleteSyncResourceList()).orElse(Collections.emptyList());
        // 删除角色资源处理
        deleteSyncResourceList.stream()
                .filter(roleResourceDto -> HussarUtils.isNotEmpty(roleResourceDto) && HussarUtils.isNotEmpty(roleResourceDto.getPath()) && HussarUtils.isNotEmpty(roleResourceDto.getRoleIds()))
                .forEach(roleResourceDto -> processResource(roleResourceDto, false, tenantCode));
    }

    /**
     * 缓存存否校验
     *
     * @return
     */
    @Override
    public boolean checkAuthSecurityAuthorityResource(String tenantCode) {
        // 获取租户隔离的缓存
        HussarCacheOperator hussarCache = getTenantCache(tenantCode);
        if (hussarCache == null) {
            // No cache for this tenant means nothing has been synced.
            return false;
        }
        // A full sync writes only the shards its paths hash to, so any filled shard counts.
        int resourceGroupCount = HussarSecurityContextManager.getHussarSecurityProperties().getAuthority().getResourceGroupCount();
        // With a count of 4, share_group_0 to share_group_3 are checked; a count of 0 checks
        // nothing and returns false.
        return IntStream.range(0, resourceGroupCount).anyMatch(i -> hussarCache.hasKey("share_group_" + i));
    }

    /**
     * 从缓存中获取资源数据
     *
     * @param shard 资源的分片，用于区分资源缓存
     * @param path  资源路径
     * @return
     */
    @Override
    public Map<String, Object> getAuthSecurityAuthorityResource(String tenantCode, int shard, String path) {
        // 获取租户隔离的缓存
        HussarCacheOperator hussarCache = getTenantCache(tenantCode);
        // 根据分片编号拼接用于区分不同分片的前缀
        String cacheKey = "share_group_" + shard;
        // 从缓存中获取，path需与同步时加了/前缀的key一致
        return (Map) hussarCache.opsForHash().get(cacheKey, path);
    }

    /**
     * 处理资源数据
     *
     * @param roleResourceDto 处理资源数据
     * @param isAdd           新增 true 删除 false
     */
    private void processResource(RoleResourceDto roleResourceDto, boolean isAdd,String tenantCode) {
        // 获取租户隔离的缓存
        HussarCacheOperator hussarCache = getTenantCache(tenantCode);
        // 获取资源路径并确保它有正确的前缀
        String path = StringUtil.addPrefixIfNot(roleResourceDto.getPath(), "/");
        // 计算资源所属的分片编号
        int shard = SecurityAuthorityUtil.calculateShard(path, HussarSecurityContextManager.getHussarSecurityProperties().getAuthority().getResourceGroupCount());
        // 拼接分片的缓存key
        String cacheKey = "share_group_" + shard;
        // 从缓存中获取该分片下的资源数据
        Map<String, Object> cacheMap = (Map<String, Object>) Optional.ofNullable(hussarCache.opsForHash().get(cacheKey, path)).orElseGet(HashMap::new);
        // 角色的组: 如果auth_role为空 则使用空的角色list
        List<Long> existingRoles = (List<Long>) Optional.ofNullable(cacheMap.get("auth_role")).orElse(Collections.emptyList());
        // 根据是新增还是删除角色操作，计算新的角色列表 新增使用并集 删除使用差集
        List<Long> newRoles = isAdd ? Lists.newArrayList(CollectionUtil.unionList(existingRoles, roleResourceDto.getRoleIds())) : CollectionUtil.differenceToList(roleResourceDto.getRoleIds(), existingRoles);
        // 删除操作时，如果现有角色列表为空，说明无需删除，直接返回
        if (!isAdd && existingRoles.isEmpty()) {
            // On delete, a path with no cached roles is left untouched, so no empty entry is
            // created. On add, a missing entry starts as a new map holding only "auth_role".
            return;
        }
        cacheMap.put("auth_role", newRoles);
        // The whole map is written back under the same shard key and path, so other fields of the
        // entry are kept next to the new role list.
        hussarCache.opsForHash().put(cacheKey, path, cacheMap);
    }
}
