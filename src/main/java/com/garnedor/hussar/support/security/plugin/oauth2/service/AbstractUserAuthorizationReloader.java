/*
 * Applies the marks written by the change reporter for the user of the current request. It looks
 * up that user's id in the shared sorted set and drops a mark that has lapsed. For a live mark it
 * rebuilds the user's roles, permissions and extended data through the subclass's
 * generateUserLatestAuthorization. doReload compares this fresh data with what is stored, clears
 * the stored permission list when it differs, and rewrites the userDetail of the user's sessions
 * across all login types. It then removes the mark so the refresh happens once, and callback is an
 * empty hook run after each refresh attempt.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.service;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.cache.support.HussarCacheOperator;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.HussarSecurityContext;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.dto.LoginUserAuthorizationDTO;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.persistence.SecurityTokenPersistence;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;

/**
 * 模板方法,实现了用户权限变更时需要判断并更新缓存.
 * 派生类需要根据业务场景需求实现如何重新生成用户的最新权限信息
 *
 */
public abstract class AbstractUserAuthorizationReloader {

    private static Logger logger = LoggerFactory.getLogger(AbstractUserAuthorizationReloader.class);


    /**
     * 权限拥有者被改变后对应的缓存名称
     */
    public static final String CACHE_NAME = "hussar_user_authorization_change";
    /**
     * Must match the key the reporter writes; each member's score is the expiry time of that
     * user's mark in milliseconds.
     */
    public static final String CACHE_KEY = "async";

    @Resource
    private HussarSecurityProperties properties;
    @Autowired
    private CacheManager cacheManager;
    @Autowired
    private SecurityTokenPersistence securityTokenPersistence;

    /**
     * 判断当前登录用户的缓存是否需要更新，需要时进行刷新.
     */
    public void reload(String accessToken) {
        // Reloading must be enabled and an access token present, otherwise nothing is read from
        // the cache.
        if (!properties.getReloadUserAuthorization().getEnable()) {
            return;
        }
        if (HussarUtils.isEmpty(accessToken)) {
            return;
        }
        HussarCacheOperator hussarCache = (HussarCacheOperator) cacheManager.getCache(CACHE_NAME);
        HussarSecurityContext hussarSecurityContext = HussarSecurityContextManager.getHussarSecurityContext();
        //获取用户信息
        HussarAuthentication hussarAuthentication = hussarSecurityContext.getHussarAuthentication();
        // A missing authentication, session or user detail ends the check quietly, so requests
        // without a logged-in user are left untouched.
        if (HussarUtils.isEmpty(hussarAuthentication)) {
            return;
        }

        SecuritySession securitySession = hussarAuthentication.getSecuritySession();
        if(HussarUtils.isEmpty(securitySession)){
            return;
        }
        UserDetails userDetail = securitySession.getUserDetail();
        if(HussarUtils.isEmpty(userDetail)){
            return;
        }
        Long userId = userDetail.getUserId();
        //获取此用户在缓存中对应的数据
        Double score = hussarCache.opsForZSet().score(CACHE_KEY, userId);
        // No score means the user has no pending mark; a score earlier than now means the mark has
        // lapsed, so it is deleted without a refresh.
        if (HussarUtils.isEmpty(score)) {
            return;
        }
        if (score < System.currentTimeMillis()) {
            //标记已经过期，直接清除数据
            this.removeSign(userId);
            return;
        }
        // doReload and callback sit in separate try blocks, so callback still runs when the
        // refresh throws, and neither error reaches the request.
        try {
            //刷新当前用户对象及其session信息
            this.doReload(userId, userDetail);

        } catch (Exception e) {
            logger.error("权限信息变更后，刷新已登录用户缓存失败, userId = {}", userId, e);
        }
        try {
            //回调接口
            this.callback(userId);
        } catch (Exception e) {
            logger.error("权限信息变更，刷新登录用户缓存后执行回调方法失败, userId = {}", userId, e);
        }
    }

    /**
     * 刷新用户最新的角色和权限，并且重新覆盖token里的数据
     *
     * @param userId 用户id
     */
    private void doReload(Long userId, UserDetails curUserDetails) {
        //获取用户最新登录数据
        LoginUserAuthorizationDTO userAuthorization = this.generateUserLatestAuthorization(userId);
        // When the subclass returns no data, the method returns before removeSign, leaving the
        // mark for a later request to try again.
        if (HussarUtils.isEmpty(userAuthorization)) {
            return;
        }
        List<Long> newRoleIds = userAuthorization.getRoleIds();
        // Copied into a HashSet so that it can be compared with the stored permission set.
        Set<String> newPermissions = new HashSet<>(userAuthorization.getPermissions());
        Map<String, Object> addExtendMap = userAuthorization.getExtendMap();



        //操作存储在业务自己权限系统上的数据
        SecurityTokenModel securityTokenModel = new SecurityTokenModel();
        securityTokenModel.setLoginId(curUserDetails.getUserId());
        securityTokenModel.setTenantCode(curUserDetails.getTenantCode());
        // The model carries only the login id and tenant code at this point;
        // getSecuritySessionList later fills in the login type, and the loop below fills in the
        // token for each session.
        Set<String> permissionSet = securityTokenPersistence.getPermissionList(securityTokenModel);

        //权限有变化时清除已存储的权限列表
        if(!HussarUtils.equals(permissionSet, newPermissions)){
            securityTokenPersistence.removePermissionList(securityTokenModel);
        }

        //对比角色信息是否一致，以此判断是否去重新存储数据
        if (!HussarUtils.equals(newRoleIds, curUserDetails.getExtendUserMap("rolesList")) || HussarUtils.isNotEmpty(addExtendMap)) {
            //重新赋值扩展数据到当前用户
            if(HussarUtils.isNotEmpty(addExtendMap)){
                // Extended entries are copied onto the user detail object taken from the current
                // session, so the current request sees them as well as the stored sessions.
                addExtendMap.entrySet().forEach(map-> curUserDetails.addExtendUserMap(map.getKey(), map.getValue()));
            }
            //重新赋值角色信息
            curUserDetails.addExtendUserMap("rolesList", userAuthorization.getRoleIds());

            //根据当前用户信息获取对应的security session信息
            List<SecuritySession> securitySessions = this.getSecuritySessionList(securityTokenModel);
            // Each session is addressed by its own login type and token, and its stored userDetail
            // is replaced by the updated object.
            for(SecuritySession securitySession : securitySessions){
                securityTokenModel.setLoginType(securitySession.getLoginType());
                securityTokenModel.setSecurityToken(securitySession.getSecurityToken());
                //读取到之后重新设置security token的值
                UpdateSecuritySessionModel updateSecuritySessionModel = new UpdateSecuritySessionModel();
                updateSecuritySessionModel.addUpdateSecuritySession("userDetail", curUserDetails);
                securityTokenPersistence.updateSecuritySession(securityTokenModel, updateSecuritySessionModel);
            }

        }
        // Clearing the mark here means this user's next requests skip the refresh until a new
        // change is reported.
        this.removeSign(userId);
    }

    /**
     * Collects the user's sessions for every login type. It overwrites the login type on the model
     * passed in, so the caller must set it again before each later use, as the loop in doReload
     * does.
     */
    private List<SecuritySession> getSecuritySessionList(SecurityTokenModel securityTokenModel){
        List<SecuritySession> result = new ArrayList<>();
        SecurityTokenConstant.LoginTypeConstant.getAllLoginType().forEach((item)->{
            securityTokenModel.setLoginType(item);
            Map<String, SecuritySession> securitySessionMap = securityTokenPersistence.getSecuritySessions(securityTokenModel);
            for (Map.Entry<String, SecuritySession> entry : securitySessionMap.entrySet()) {
                result.add(entry.getValue());
            }
        });
        return result;
    }

    /**
     * 重新生成用户角色以及角色在资源上的最新数据
     *
     * @param userId 用户id
     * @return 最新的用户权限信息
     */
    public abstract LoginUserAuthorizationDTO generateUserLatestAuthorization(Long userId);


    /**
     * 重新赋值角色和资源权限信息之后进行回调操作
     *
     * @param userId 用户id
     */
    public void callback(Long userId) {
    }

    /**
     * 当前用户的更新标记已经被执行过后，清除标记，保证数据只被执行一次
     *
     * @param userId 用户id
     */
    private void removeSign(Long userId) {
        // Removes only this user's member, leaving other users' marks in the set.
        HussarCacheOperator hussarCache = (HussarCacheOperator) cacheManager.getCache(CACHE_NAME);
        hussarCache.opsForZSet().remove(CACHE_KEY, userId);
    }

}
