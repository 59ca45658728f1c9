/*
 * Stores sessions and permission lists in the one cache named by the configured tokenName, with
 * two key prefixes keeping the two kinds apart. A session is saved as a field of its user's hash,
 * with the security token as field name, and a lookup loads the whole hash. Save, remove and
 * update are synchronized on this instance, and update calls save while holding the same reentrant
 * lock, so a read-modify-write finishes before another write starts within this JVM. Permission
 * lists are loaded from the authority service on a cache miss and kept until removePermissionList
 * deletes them.
 */
package com.garnedor.hussar.support.security.core.support.token.persistence;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.cache.support.HussarCacheOperator;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.support.service.HussarSecurityAuthorityService;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.cache.CacheManager;

/**
 * <p>
 * 会话与权限列表的存储实现，数据都存放在 tokenName 对应的缓存中：
 * 会话为 hash（key = 租户 + 登录类型 + 登录id，field = security token，每个 field 单独过期），
 * 权限列表为 value（key = 租户 + 登录id，不过期）
 * </p>
 *
 */
public class DefaultSecurityTokenPersistence implements SecurityTokenPersistence {

    /**
     * Prefix for session hashes; see sessionKey for the full layout.
     */
    private static final String SESSION_KEY_PREFIX = "hussar_security_session:";

    /**
     * Prefix for permission sets; see permissionKey.
     */
    private static final String PERMISSION_KEY_PREFIX = "hussar_security_permission:";

    private final HussarSecurityAuthorityService hussarSecurityAuthorityService;

    /**
     * Used both as a hash store (sessions) and a value store (permission sets).
     */
    private final HussarCacheOperator hussarCache;

    public DefaultSecurityTokenPersistence(CacheManager cacheManager, HussarSecurityProperties hussarSecurityProperties,
                                           HussarSecurityAuthorityService hussarSecurityAuthorityService) {
        this.hussarSecurityAuthorityService = hussarSecurityAuthorityService;
        // The cache named by tokenName must be a HussarCacheOperator, or this cast fails while the
        // bean is being built.
        this.hussarCache = (HussarCacheOperator) cacheManager.getCache(hussarSecurityProperties.getTokenName());
    }

    @Override
    public Map<String, SecuritySession> getSecuritySessions(SecurityTokenModel securityTokenModel) {
        // Returns the whole hash for the user, keyed by security token; this is how both listing
        // and single lookups work.
        return hussarCache.opsForHash().entries(sessionKey(securityTokenModel.getTenantCode(),
                securityTokenModel.getLoginType(), securityTokenModel.getLoginId()));
    }

    @Override
    public synchronized void saveSecuritySession(SecuritySession securitySession, long timeout) {
        // 记下存入时长，更新会话时按同一时长重新存入
        securitySession.setTimeout(timeout);
        String key = sessionKey(securitySession.getTenantCode(), securitySession.getLoginType(), securitySession.getLoginId());
        // A positive timeout gives the field its own expiry; 0 or a negative value stores it with
        // none, which is also what a renewal or update with such a timeout leads to.
        if (timeout > 0) {
            hussarCache.opsForHash().put(key, securitySession.getSecurityToken(), securitySession, timeout, TimeUnit.SECONDS);
        } else {
            hussarCache.opsForHash().put(key, securitySession.getSecurityToken(), securitySession);
        }
    }

    @Override
    public synchronized void removeSecuritySession(SecurityTokenModel securityTokenModel) {
        // With no token there is no field to delete, so the cache is not touched.
        if (HussarUtils.isEmpty(securityTokenModel.getSecurityToken())) {
            return;
        }
        hussarCache.opsForHash().delete(sessionKey(securityTokenModel.getTenantCode(), securityTokenModel.getLoginType(),
                securityTokenModel.getLoginId()), securityTokenModel.getSecurityToken());
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void updateSecuritySession(SecurityTokenModel securityTokenModel, UpdateSecuritySessionModel updateSecuritySessionModel) {
        // Same guard as removal: no token, no field to read.
        if (HussarUtils.isEmpty(securityTokenModel.getSecurityToken())) {
            return;
        }
        // The session is read while the lock is held, so no save or removal on this instance can
        // slip in between this read and the write-back.
        SecuritySession securitySession = (SecuritySession) hussarCache.opsForHash().get(sessionKey(securityTokenModel.getTenantCode(),
                securityTokenModel.getLoginType(), securityTokenModel.getLoginId()), securityTokenModel.getSecurityToken());
        // 会话已过期或已删除时不再写回
        if (securitySession == null) {
            return;
        }
        // Only the keys "extendsMap" and "userDetail" have an effect; any other key in the update
        // map is ignored.
        for (Map.Entry<String, Object> entry : updateSecuritySessionModel.getUpdateMap().entrySet()) {
            // A null extendsMap value is skipped, whereas a null userDetail value does clear the
            // user details; inside extendsMap, a null value removes that key because
            // SecuritySession.set does so.
            if ("extendsMap".equals(entry.getKey()) && entry.getValue() != null) {
                // 合并进会话原有的扩展信息
                ((Map<String, Object>) entry.getValue()).forEach(securitySession::set);
            } else if ("userDetail".equals(entry.getKey())) {
                securitySession.setUserDetail((UserDetails) entry.getValue());
            }
        }
        // Writes the changed session back with the lifetime recorded at its last save, so for
        // example a 1800-second session gets its expiry set to 1800 seconds again rather than
        // keeping what was left.
        saveSecuritySession(securitySession, securitySession.getTimeout());
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<String> getPermissionList(SecurityTokenModel securityTokenModel) {
        // The authority service receives the defaulted code, so an empty tenant reaches it as "0".
        String tenantCode = tenantCode(securityTokenModel.getTenantCode());
        String key = permissionKey(securityTokenModel);
        // Null means nothing is cached yet for this tenant and login id.
        Set<String> permissions = (Set<String>) hussarCache.opsForValue().get(key);
        if (permissions == null) {
            // 未缓存时从权限服务加载，并一直保留到被删除
            List<String> permissionList = hussarSecurityAuthorityService.getPermissionList(securityTokenModel.getLoginId(), tenantCode);
            // A null list from the service is cached as an empty set, so a user without
            // permissions is not reloaded on every call.
            permissions = permissionList == null ? new HashSet<>() : new HashSet<>(permissionList);
            hussarCache.opsForValue().set(key, permissions, 0, TimeUnit.SECONDS);
        }
        return permissions;
    }

    @Override
    public Map<String, Boolean> checkPermissionList(SecurityTokenModel securityTokenModel, Set<String> permissions) {
        Map<String, Boolean> result = new HashMap<>();
        // An empty request returns an empty map without loading the user's permission set.
        if (HussarUtils.isEmpty(permissions)) {
            return result;
        }
        Set<String> owned = getPermissionList(securityTokenModel);
        for (String permission : permissions) {
            // Each requested permission gets a true or false entry, so the result has exactly as
            // many entries as the request.
            result.put(permission, owned.contains(permission));
        }
        return result;
    }

    @Override
    public void removePermissionList(SecurityTokenModel securityTokenModel) {
        // After deletion the next getPermissionList reloads from the authority service.
        hussarCache.delete(permissionKey(securityTokenModel));
    }

    /**
     * 会话 hash 的 key：租户（空为 "0"）+ 登录类型（空为默认登录类型）+ 登录id
     */
    private static String sessionKey(String tenantCode, String loginType, Object loginId) {
        // Example: tenant null, login type "admin", login id 42 give
        // "hussar_security_session:0:admin:42"; an empty login type uses the default login type
        // constant instead.
        String type = HussarUtils.isEmpty(loginType) ? SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE : loginType;
        return SESSION_KEY_PREFIX + tenantCode(tenantCode) + ":" + type + ":" + loginId;
    }

    /**
     * 权限列表的 key：租户（空为 "0"）+ 登录id
     */
    private static String permissionKey(SecurityTokenModel securityTokenModel) {
        // Login type is not part of this key, so every login type of the same user in a tenant
        // shares one permission set.
        return PERMISSION_KEY_PREFIX + tenantCode(securityTokenModel.getTenantCode()) + ":" + securityTokenModel.getLoginId();
    }

    private static String tenantCode(String tenantCode) {
        return HussarUtils.isEmpty(tenantCode) ? "0" : tenantCode;
    }
}
