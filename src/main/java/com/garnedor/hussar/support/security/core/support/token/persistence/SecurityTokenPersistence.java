package com.garnedor.hussar.support.security.core.support.token.persistence;

import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 会话与权限列表的存储接口
 * </p>
 *
 */
public interface SecurityTokenPersistence {

    /**
     * 获取用户（租户 + 登录类型 + 登录id）所有未过期的会话
     *
     * @param securityTokenModel 用户信息
     * @return security token -> 会话，没有时为空 map
     */
    Map<String, SecuritySession> getSecuritySessions(SecurityTokenModel securityTokenModel);

    /**
     * 保存会话，timeout 秒后过期
     *
     * @param securitySession 会话
     * @param timeout         有效时长（秒）
     */
    void saveSecuritySession(SecuritySession securitySession, long timeout);

    /**
     * 删除 securityTokenModel 指向的会话
     *
     * @param securityTokenModel 用户信息及 security token
     */
    void removeSecuritySession(SecurityTokenModel securityTokenModel);

    /**
     * 更新 securityTokenModel 指向的会话，会话不存在时不处理
     *
     * @param securityTokenModel         用户信息及 security token
     * @param updateSecuritySessionModel 更新信息
     */
    void updateSecuritySession(SecurityTokenModel securityTokenModel, UpdateSecuritySessionModel updateSecuritySessionModel);

    /**
     * 获取用户（租户 + 登录id）的权限列表，未缓存时从权限服务加载并缓存
     *
     * @param securityTokenModel 用户信息
     * @return 权限集合
     */
    Set<String> getPermissionList(SecurityTokenModel securityTokenModel);

    /**
     * 校验用户是否拥有各个权限
     *
     * @param securityTokenModel 用户信息
     * @param permissions        待校验的权限
     * @return 权限 -> 是否拥有
     */
    Map<String, Boolean> checkPermissionList(SecurityTokenModel securityTokenModel, Set<String> permissions);

    /**
     * 删除缓存的用户权限列表，下次获取时重新加载
     *
     * @param securityTokenModel 用户信息
     */
    void removePermissionList(SecurityTokenModel securityTokenModel);
}
