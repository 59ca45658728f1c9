/*
 * Records which users' authorization has changed so that their logged-in sessions can be refreshed
 * later. report returns at once when reloading is disabled. Otherwise it asks the subclass for the
 * affected user ids through getUserIds. It writes each id into a sorted set under CACHE_NAME and
 * CACHE_KEY, scored with the time in milliseconds when that mark stops being valid. The reloader
 * class reads these marks back through the same cache name and key.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.service;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.cache.support.HussarCacheOperator;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;

/**
 * 用户权限信息变更处理器
 *
 */
public abstract class AbstractUserAuthorizationChangeReporter {

    /**
     * 权限拥有者被改变后对应的缓存名称
     */
    public static final String CACHE_NAME = "hussar_user_authorization_change";
    /**
     * Single key holding the sorted set of marked user ids; every report call writes into this one
     * set.
     */
    public static final String CACHE_KEY = "async";

    @Resource
    private HussarSecurityProperties properties;
    @Autowired
    private CacheManager cacheManager;
    private static final Logger logger = LoggerFactory.getLogger(AbstractUserAuthorizationChangeReporter.class);

    /**
     * 权限信息变更上报
     *
     * @param objects 参数
     */
    public void report(Object... objects) {
        if (!properties.getReloadUserAuthorization().getEnable()) {
            return;
        }
        // Failures from getUserIds or from the cache calls are logged and swallowed rather than
        // thrown to the caller.
        try {
            //模板方法获取所有受影响的用户
            List<Long> userIds = this.getUserIds(objects);
            if (HussarUtils.isNotEmpty(userIds)) {
                // Example: with a valid time of 300 seconds, a user marked at time now gets the
                // score now + 300000, and the reloader treats the mark as live until then.
                final Duration duration = Duration.ofSeconds(properties.getReloadUserAuthorization().getAffectedUserValidTime());
                //获取超时后的时间点
                double timeOut = System.currentTimeMillis() + duration.toMillis();
                // Expired marks, those scored below the current time, are pruned before the new
                // ones are added, and the key's cache expiry is set to the same duration as the
                // marks.
                HussarCacheOperator hussarCache = (HussarCacheOperator) cacheManager.getCache(CACHE_NAME);
                //拼装数据
                Set<HussarCacheOperator.ZSetOperations.TypedTuple<Long>> reloadUserIds = userIds.stream()
                    .map(userId -> HussarCacheOperator.ZSetOperations.TypedTuple.<Long>of(userId, timeOut))
                    .collect(Collectors.toSet());
                //把已经超时的数据从缓存中删除
                hussarCache.opsForZSet().removeRangeByScore(CACHE_KEY, 0,
                    System.currentTimeMillis());
                //添加需要刷新的数据，缓存过期时间与标记有效时间一致
                hussarCache.opsForZSet().add(CACHE_KEY, reloadUserIds,
                    duration.getSeconds(), TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            logger.error("权限信息变更后，记录受影响用户token值失败", e);
        }
    }

    /**
     * 获取受影响的用户id
     *
     * @param objects 参数
     * @return 受影响的用户id
     */
    public abstract List<Long> getUserIds(Object... objects);
}
