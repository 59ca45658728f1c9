/*
 * Stores, reads and deletes OAuth2 client, access, refresh and "past" tokens in the cache region
 * named by the configured token name. Each cache key is built by applying an Oauth2TokenKeyEnum
 * generator to an Oauth2TokenKeyModel. Current and past client tokens are hash fields keyed by the
 * token string under one hash per key. Access, refresh and past-access tokens are single values.
 * Every write sets a time-to-live in seconds from obtainExpiresIn. The getters fill a blank tenant
 * code with "0" on the caller's model, but the save and delete methods use the model exactly as
 * given. getHussarAuthentication and renewAccessToken build on these keys inside
 * hussarCache.executeSession.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.persistence;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.cache.support.HussarCacheOperator;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.SecurityCheckTokenModel;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.persistence.SecurityTokenPersistence;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.plugin.oauth2.constants.Oauth2TokenKeyEnum;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2RenewAccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2PastAccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2PastClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2RefreshTokenModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.cache.CacheManager;

/**
 * <p>
 * oauth2 token 存储接口实现
 * </p>
 *
 */
public class DefaultOauth2TokenPersistence implements Oauth2TokenPersistence {

    /**
     * Used only by the constructor to look up the token cache.
     */
    private final CacheManager cacheManager;

    private final HussarSecurityProperties hussarSecurityProperties;

    /**
     * Used by getHussarAuthentication to load the security sessions belonging to a resolved access
     * token.
     */
    private final SecurityTokenPersistence securityTokenPersistence;

    /**
     * Assigned once in the constructor; every read, write and delete in this class goes through
     * this cache.
     */
    private HussarCacheOperator hussarCache;

    public DefaultOauth2TokenPersistence(CacheManager cacheManager, HussarSecurityProperties hussarSecurityProperties,
                                         SecurityTokenPersistence securityTokenPersistence) {
        this.cacheManager = cacheManager;
        this.hussarSecurityProperties = hussarSecurityProperties;
        this.securityTokenPersistence = securityTokenPersistence;

        // The cache manager must return a cache under hussarSecurityProperties.getTokenName() that
        // is a HussarCacheOperator, or this cast fails and the object is never built.
        this.hussarCache = (HussarCacheOperator) cacheManager.getCache(hussarSecurityProperties.getTokenName());
    }

    /**
     * 保存clientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public void saveClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2ClientTokenModel clientTokenModel) {
        //生成 token 在缓存中的key
        String clientTokenKey = Oauth2TokenKeyEnum.OAUTH2_CLIENT_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        //存入缓存
        hussarCache.opsForHash().put(clientTokenKey, clientTokenModel.getToken(), clientTokenModel, clientTokenModel.obtainExpiresIn(), TimeUnit.SECONDS);
    }

    /**
     * 获取clientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key，如果不传，可为null
     * @param clientToken         clientToken的值, 不传取所有
     * @return Oauth2ClientTokenModel
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public Map<String, Oauth2ClientTokenModel> getClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, String clientToken) {
        //待返回的clientToken集合
        Map<String, Oauth2ClientTokenModel> oauth2ClientTokenModelMap = new HashMap<>();
        //确保token key 存在
        if (HussarUtils.isEmpty(oauth2TokenKeyModel)) {
            // Returns null rather than an empty map when there is no key model. Callers in this
            // class guard with isNotEmpty, which treats both cases alike.
            return null;
        }

        //确保租户code存在
        if (HussarUtils.isEmpty(oauth2TokenKeyModel.getTenantCode())) {
            // The default "0" is written into the caller's model. The key generated next, and any
            // later use of that same model object, therefore include the tenant.
            oauth2TokenKeyModel.setTenantCode("0");
        }

        //在 oauth2TokenKeyModel 中加入租户编号之后，再生成 token key  通过租户code取得对应的客户端集合
        String clientTokenKey = Oauth2TokenKeyEnum.OAUTH2_CLIENT_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        //未传 clientToken 时取该key下所有的clientToken
        if (HussarUtils.isEmpty(clientToken)) {
            // Replaces the empty map with every field of the hash, mapping each token string to
            // its model.
            oauth2ClientTokenModelMap = hussarCache.opsForHash().entries(clientTokenKey);
        } else {
            //如果在这个租户下存在对应的clientToken   根据传入的客户端获得一个Oauth2ClientTokenModel
            Oauth2ClientTokenModel oauth2ClientTokenModel = (Oauth2ClientTokenModel) hussarCache.opsForHash().get(clientTokenKey, clientToken);
            //如果存在，包装成Map  key值是 clientToken
            if (HussarUtils.isNotEmpty(oauth2ClientTokenModel)) {
                // A miss adds nothing, so the caller gets an empty map, not null.
                oauth2ClientTokenModelMap.put(clientToken, oauth2ClientTokenModel);
            }
        }

        // With no clientToken this is the whole hash; otherwise it holds at most one entry, keyed
        // by clientToken.
        return oauth2ClientTokenModelMap;
    }

    /**
     * 删除clientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key，如果不传，可为null
     */
    public void deleteClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        // No tenant default is applied here. A model with a blank tenant code builds a different
        // key from the one getClientToken reads.
        String clientTokenKey = Oauth2TokenKeyEnum.OAUTH2_CLIENT_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        // Deletes the whole hash, so every client token stored under this key goes at once.
        hussarCache.delete(clientTokenKey);
    }

    /**
     * 获取过期clientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key，如果不传，可为null
     * @param clientToken         clientToken的值, 不传取所有
     * @return Oauth2PastClientTokenModel
     */
    @Override
    public Map<String, Oauth2PastClientTokenModel> getPastClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, String clientToken) {
        //待返回的clientToken的集合
        Map<String, Oauth2PastClientTokenModel> oauth2PastClientTokenModelMap = new HashMap<>();
        //确保 key 不为空
        if (HussarUtils.isEmpty(oauth2TokenKeyModel)) {
            // Like getClientToken, a missing key model yields null rather than an empty map.
            return null;
        }

        //确保租户code存在
        if (HussarUtils.isEmpty(oauth2TokenKeyModel.getTenantCode())) {
            // Mutates the caller's model so that the past-client key below carries tenant "0".
            oauth2TokenKeyModel.setTenantCode("0");
        }
        //通过 key 生成已经过期的 客户端在缓存中存的key
        String clientTokenKey = Oauth2TokenKeyEnum.OAUTH2_PAST_CLIENT_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        // An empty clientToken selects all past client tokens stored under the key.
        if (HussarUtils.isEmpty(clientToken)) {
            // Returns the whole past-client hash, keyed by token string.
            oauth2PastClientTokenModelMap = hussarCache.opsForHash().entries(clientTokenKey);
        } else {
            //在该租户内，根据clientToken  获取已经过期的客户端
            Oauth2PastClientTokenModel oauth2PastClientTokenModel = (Oauth2PastClientTokenModel)
                    hussarCache.opsForHash().get(clientTokenKey, clientToken);
            //存储到集合中去
            oauth2PastClientTokenModelMap.put(clientToken, oauth2PastClientTokenModel);
        }

        // In the single-token branch, the map always contains clientToken as a key, whatever the
        // cache returned for it.
        return oauth2PastClientTokenModelMap;
    }

    /**
     * 保存过期clientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    public void savePastClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2PastClientTokenModel pastClientTokenModel) {
        //过期clientToken key
        String clientTokenKey = Oauth2TokenKeyEnum.OAUTH2_PAST_CLIENT_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        //存入缓存
        hussarCache.opsForHash().put(clientTokenKey, pastClientTokenModel.getToken(),
                pastClientTokenModel, pastClientTokenModel.obtainExpiresIn(), TimeUnit.SECONDS);
    }

    /**
     * 删除过期pastClientToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key，如果不传，可为null
     * @param clientToken         clientToken的值, 当前总是删除所有
     */
    @Override
    public void deletePastClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, String clientToken) {
        // The clientToken argument is not read; the key comes only from the model, with no tenant
        // default.
        String clientTokenKey = Oauth2TokenKeyEnum.OAUTH2_PAST_CLIENT_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        // Removes the whole past-client hash, that is, every past client token under this key.
        hussarCache.delete(clientTokenKey);
    }

    /**
     * 修改clientToken的permissions属性
     *
     * @param oauth2TokenKeyModel OAuth2参数key，如果不传，可为null
     * @param permissions         权限
     */
    @Override
    public void updateClientPermissions(Oauth2TokenKeyModel oauth2TokenKeyModel, List<String> permissions) {
        //获取clientToken
        Map<String, Oauth2ClientTokenModel> clientTokenMap = this.getClientToken(oauth2TokenKeyModel, null);
        // getClientToken(…, null) loaded every client token under the key. It also set tenant "0"
        // on oauth2TokenKeyModel when it was blank, so the saves below write to the same key that
        // was read.
        if (HussarUtils.isNotEmpty(clientTokenMap)) {
            // Each entry is rewritten separately. A token expiring between the read and the save
            // is written back with a fresh time-to-live.
            for (Map.Entry<String, Oauth2ClientTokenModel> entry : clientTokenMap.entrySet()) {
                // The model comes from the cache, so setting permissions changes nothing stored
                // until it is saved again.
                Oauth2ClientTokenModel oauth2ClientTokenModel = entry.getValue();
                oauth2ClientTokenModel.setPermissions(permissions);
                // Re-puts the model under hash field getToken() and resets its time-to-live from
                // obtainExpiresIn.
                this.saveClientToken(oauth2TokenKeyModel, oauth2ClientTokenModel);
            }
        }
        //获取pastClientToken
        Map<String, Oauth2PastClientTokenModel> pastClientTokenModelMap = this.getPastClientToken(oauth2TokenKeyModel, null);
        // The past-client tokens are handled the same way. They are read after the client tokens,
        // using the model already carrying any defaulted tenant.
        if (HussarUtils.isNotEmpty(pastClientTokenModelMap)) {
            for (Map.Entry<String, Oauth2PastClientTokenModel> entry : pastClientTokenModelMap.entrySet()) {
                Oauth2PastClientTokenModel oauth2PastClientTokenModel = entry.getValue();
                // The same permissions list instance is set on every model, current and past.
                oauth2PastClientTokenModel.setPermissions(permissions);
                // Overwrites the hash field getToken() with the updated model and a fresh
                // time-to-live.
                this.savePastClientToken(oauth2TokenKeyModel, oauth2PastClientTokenModel);
            }
        }

    }

    /**
     * 删除令牌
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    public void revokeClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        // Past tokens are removed before current ones. Both deletes drop whole hashes keyed from
        // the model as given.
        this.deletePastClientToken(oauth2TokenKeyModel, null);
        // After both deletes, getClientToken and getPastClientToken return empty maps for this
        // key.
        this.deleteClientToken(oauth2TokenKeyModel);
    }

    /**
     * 保存accessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    public void saveAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2AccessTokenModel accessTokenModel) {
        //token key
        String accessTokenKey = Oauth2TokenKeyEnum.OAUTH2_ACCESS_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        //存入缓存
        hussarCache.opsForValue().set(accessTokenKey, accessTokenModel, accessTokenModel.obtainExpiresIn(), TimeUnit.SECONDS);
    }

    /**
     * 获取AccessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    public Oauth2AccessTokenModel getAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        //确保 key 不为空
        if (HussarUtils.isEmpty(oauth2TokenKeyModel)) {
            // A null key model returns null, the same result as a missing cache entry.
            return null;
        }
        //确保租户code存在
        if (HussarUtils.isEmpty(oauth2TokenKeyModel.getTenantCode())) {
            // Defaulting the tenant code before building the key makes a blank tenant read the "0"
            // tenant entry.
            oauth2TokenKeyModel.setTenantCode("0");
        }
        //获取 accessToken key  这里面包含租户信息
        String accessTokenKey = Oauth2TokenKeyEnum.OAUTH2_ACCESS_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        //获取accessTokenModel
        return (Oauth2AccessTokenModel) hussarCache.opsForValue().get(accessTokenKey);
    }

    /**
     * 删除AccessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    public void deleteAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        //获取 accessToken key  这里面包含租户信息
        String accessTokenKey = Oauth2TokenKeyEnum.OAUTH2_ACCESS_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        //删除
        hussarCache.delete(accessTokenKey);
    }

    /**
     * 保存refreshToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public void saveRefreshToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2RefreshTokenModel refreshTokenModel) {
        //token key
        String refreshTokenKey = Oauth2TokenKeyEnum.OAUTH2_REFRESH_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        //存入缓存
        hussarCache.opsForValue().set(refreshTokenKey, refreshTokenModel, refreshTokenModel.obtainExpiresIn(), TimeUnit.SECONDS);
    }

    /**
     * 获取refreshToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public Oauth2RefreshTokenModel getRefreshToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        //确保 key 不为空
        if (HussarUtils.isEmpty(oauth2TokenKeyModel)) {
            // Null key model gives null, indistinguishable from an absent refresh token.
            return null;
        }
        //确保租户 code 存在
        if (HussarUtils.isEmpty(oauth2TokenKeyModel.getTenantCode())) {
            // The caller's model is changed in place to carry tenant "0".
            oauth2TokenKeyModel.setTenantCode("0");
        }
        //生成 refreshToken key
        String refreshTokenKey = Oauth2TokenKeyEnum.OAUTH2_REFRESH_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        //refreshToken
        return (Oauth2RefreshTokenModel) hussarCache.opsForValue().get(refreshTokenKey);
    }

    /**
     * 删除refreshToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public void deleteRefreshToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        // No tenant default is applied, so the model must carry the tenant code used when the
        // token was saved.
        String refreshTokenKey = Oauth2TokenKeyEnum.OAUTH2_REFRESH_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        // Removes only the single refresh-token value at this key.
        hussarCache.delete(refreshTokenKey);
    }

    /**
     * 保存过期accessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    public void savePastAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel, Oauth2PastAccessTokenModel pastAccessTokenModel) {
        //获得过期 accessToken在缓存中的key
        String pastAccessTokenKey = Oauth2TokenKeyEnum.OAUTH2_PASTACCESS_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);
        //存入缓存
        hussarCache.opsForValue().set(pastAccessTokenKey, pastAccessTokenModel, pastAccessTokenModel.obtainExpiresIn(), TimeUnit.SECONDS);
    }

    /**
     * 获取过期accessToken
     *
     * @param oauth2TokenKeyModel OAuth2参数key
     */
    @Override
    public Oauth2PastAccessTokenModel getPastAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        //确保 key 存在
        if (HussarUtils.isEmpty(oauth2TokenKeyModel)) {
            // Returns null for a null key model, as the other single-value getters do.
            return null;
        }
        //确保租户 Code存在
        if (HussarUtils.isEmpty(oauth2TokenKeyModel.getTenantCode())) {
            // The default "0" matches what getPastAccessToken's callers would otherwise have to
            // supply. getHussarAuthentication never reaches it, because it rejects an empty tenant
            // first.
            oauth2TokenKeyModel.setTenantCode("0");
        }
        //生成 在缓存中存储的 token key
        String pastAccessTokenKey = Oauth2TokenKeyEnum.OAUTH2_PASTACCESS_TOKEN_KEY.getGenerateKey().apply(oauth2TokenKeyModel);

        // Null when nothing is stored or the entry's time-to-live has run out.
        return (Oauth2PastAccessTokenModel) hussarCache.opsForValue().get(pastAccessTokenKey);
    }

    /**
     * 删除过期accessToken
     *
     * @param oauth2PastAccessTokenKeyModel OAuth2参数key
     */
    @Override
    public void deletePastAccessToken(Oauth2TokenKeyModel oauth2PastAccessTokenKeyModel) {
        //存储在缓存中的key
        String pastAccessTokenKey = Oauth2TokenKeyEnum.OAUTH2_PASTACCESS_TOKEN_KEY.getGenerateKey().apply(oauth2PastAccessTokenKeyModel);
        //在缓存中删除
        hussarCache.delete(pastAccessTokenKey);
    }

    /**
     * 获取鉴权信息
     *
     * @param securityCheckTokenModel 各个模块获取token的模型, 通常为 loginType， clientId， token。
     */
    @Override
    public HussarAuthentication getHussarAuthentication(SecurityCheckTokenModel securityCheckTokenModel) {
        // All four of tenant code, token and device must be present. clientId is not checked here,
        // though the client-token fallback below uses it.
        if (HussarUtils.isEmpty(securityCheckTokenModel) || HussarUtils.isEmpty(securityCheckTokenModel.getTenantCode())
                || HussarUtils.isEmpty(securityCheckTokenModel.getToken()) || HussarUtils.isEmpty(securityCheckTokenModel.getDevice())) {
            // Only missing input yields null. A well-formed request with no matching token still
            // yields a HussarAuthentication.
            return null;
        }
        //token Key
        Oauth2TokenKeyModel oauth2TokenKeyModel = new Oauth2TokenKeyModel();
        //设置租户编号
        oauth2TokenKeyModel.setTenantCode(securityCheckTokenModel.getTenantCode());
        //设置token
        oauth2TokenKeyModel.setToken(securityCheckTokenModel.getToken());
        //支持缓存事务
        return (HussarAuthentication) hussarCache.executeSession(operations -> {
            //实例化HussarAuthentication
            HussarAuthentication hussarAuthentication = new HussarAuthentication();
            //SecurityTokenModel
            SecurityTokenModel securityTokenModel = null;
            //过期accessToken
            if (HussarUtils.isEmpty(securityTokenModel)) {
                //获取过期accessToken    获取重新生成 accesstoken前的token
                Oauth2PastAccessTokenModel pastAccessToken = this.getPastAccessToken(oauth2TokenKeyModel);
                // The past-access record is tried first. A token with both a past and a current
                // access record resolves as past, and its SecurityTokenModel takes the tenant code
                // from the request.
                if (HussarUtils.isNotEmpty(pastAccessToken)) {
                    //Oauth2PastAccessTokenModel
                    hussarAuthentication.setTokenModel(pastAccessToken);
                    //PastAccessTokenModel 类
                    hussarAuthentication.setTokenModelClass(pastAccessToken.getClass());
                    //生成 SecurityTokenModel
                    securityTokenModel = new SecurityTokenModel(oauth2TokenKeyModel.getTenantCode(),
                            securityCheckTokenModel.getLoginType(), securityCheckTokenModel.getDevice(),
                            pastAccessToken.getLoginId(), pastAccessToken.getLoginTicket());
                }
            }
            //accessToken 获取 没过期的accessToken
            if (HussarUtils.isEmpty(securityTokenModel)) {
                // Reached only when no past-access record matched. Here the SecurityTokenModel
                // takes the tenant code stored on the access token itself.
                Oauth2AccessTokenModel accessToken = this.getAccessToken(oauth2TokenKeyModel);
                // Sets both the token model and its class, so callers can tell which of the three
                // token kinds matched.
                if (HussarUtils.isNotEmpty(accessToken)) {
                    //Oauth2AccessToken
                    hussarAuthentication.setTokenModel(accessToken);
                    //accessToken类
                    hussarAuthentication.setTokenModelClass(accessToken.getClass());
                    //生成 SecurityTokenModel
                    securityTokenModel = new SecurityTokenModel(accessToken.getTenantCode(),
                            securityCheckTokenModel.getLoginType(), securityCheckTokenModel.getDevice(), accessToken.getLoginId(),
                            accessToken.getLoginTicket());
                }
            }
            //获取非accessToken, 使用临时clientToken
            if (HussarUtils.isEmpty(securityTokenModel)) {
                //获取 clientTokenKey
                Oauth2TokenKeyModel oauth2ClientTokenKeyModel = new Oauth2TokenKeyModel();
                // A new key model is used so the access-token key model above keeps the presented
                // token.
                oauth2ClientTokenKeyModel.setTenantCode(securityCheckTokenModel.getTenantCode());
                // The clientId fills the token slot, so the hash key is per client and the
                // presented token is the hash field. For example, clientId "c1" and token "t1"
                // reads field "t1" of the hash generated for (tenant, "c1").
                oauth2ClientTokenKeyModel.setToken(securityCheckTokenModel.getClientId());
                //获取 clientToken 集合
                Map<String, Oauth2ClientTokenModel> clientTokenModelMap = this.getClientToken(oauth2ClientTokenKeyModel, securityCheckTokenModel.getToken());
                // The map is non-empty only when the field was found, so the get below returns a
                // model.
                if (HussarUtils.isNotEmpty(clientTokenModelMap)) {
                    // This path never sets securityTokenModel, so no security session is attached
                    // for a client token.
                    Oauth2ClientTokenModel oauth2ClientTokenModel = clientTokenModelMap.get(securityCheckTokenModel.getToken());
                    //clientToken
                    hussarAuthentication.setTokenModel(oauth2ClientTokenModel);
                    //clientToken类
                    hussarAuthentication.setTokenModelClass(oauth2ClientTokenModel.getClass());
                }
            }

            // True only when a past or current access token matched.
            if (HussarUtils.isNotEmpty(securityTokenModel)) {
                //从缓存获取session
                Map<String, SecuritySession> securitySessions = securityTokenPersistence.getSecuritySessions(securityTokenModel);
                // The sessions map is keyed by security token. A missing or empty map leaves the
                // session unset.
                if (HussarUtils.isNotEmpty(securitySessions)) {
                    // Picks the session whose key equals the SecurityTokenModel's security token.
                    hussarAuthentication.setSecuritySession(securitySessions.get(securityTokenModel.getSecurityToken()));
                }
            }

            // When nothing matched, the result has no token model, no token class and no session.
            return hussarAuthentication;
        });
    }

    /**
     * 续期AccessToken
     *
     * @param oauth2RenewAccessTokenModel 参数key
     */
    @Override
    public void renewAccessToken(Oauth2RenewAccessTokenModel oauth2RenewAccessTokenModel) {
        //accessToken
        Oauth2TokenKeyModel accessTokenKeyModel = new Oauth2TokenKeyModel();
        //添加tenantCode
        accessTokenKeyModel.setTenantCode(oauth2RenewAccessTokenModel.getTenantCode());
        //添加accessToken值
        accessTokenKeyModel.setToken(oauth2RenewAccessTokenModel.getAccessToken());
        //refreshToken
        Oauth2TokenKeyModel refreshTokenKeyModel = new Oauth2TokenKeyModel();
        //添加tenantCode
        refreshTokenKeyModel.setTenantCode(oauth2RenewAccessTokenModel.getTenantCode());
        //添加refreshToken值
        refreshTokenKeyModel.setToken(oauth2RenewAccessTokenModel.getRefreshToken());
        //获取 token key    存取 accessToken和refreshToken的最终形式
        String accessTokenKey = Oauth2TokenKeyEnum.OAUTH2_ACCESS_TOKEN_KEY.getGenerateKey().apply(accessTokenKeyModel);
        // Both keys share the request's tenant code, with no "0" default. The access key uses the
        // access-token value and the refresh key uses the refresh-token value.
        String refreshTokenKey = Oauth2TokenKeyEnum.OAUTH2_REFRESH_TOKEN_KEY.getGenerateKey().apply(refreshTokenKeyModel);
        //开启事务支持   如何保存就怎么获取   里面重新设置一些时间，重新生效
        hussarCache.executeSession(operations -> {
            //获取AccessToken
            Oauth2AccessTokenModel accessTokenModel = (Oauth2AccessTokenModel) hussarCache.opsForValue().get(accessTokenKey);
            //已过期或已注销的accessToken不能续期
            SecurityTokenException.throwBy(HussarUtils.isEmpty(accessTokenModel), "认证失败，续期token失败，accessToken 不存在");
            //设置accessToken过期时间
            accessTokenModel.setExpiresTime(System.currentTimeMillis() + (oauth2RenewAccessTokenModel.getAccessTokenExpiresTime() * 1000L));
            //设置refreshToken过期时间
            accessTokenModel.setRefreshExpiresTime(System.currentTimeMillis() + (oauth2RenewAccessTokenModel.getRefreshTokenExpiresTime() * 1000L));
            //重新存入缓存
            hussarCache.opsForValue().set(accessTokenKey, accessTokenModel, accessTokenModel.obtainExpiresIn(), TimeUnit.SECONDS);
            //获取refreshToken
            Oauth2RefreshTokenModel refreshTokenModel = (Oauth2RefreshTokenModel) hussarCache.opsForValue().get(refreshTokenKey);
            //已过期或已注销的refreshToken不能续期
            SecurityTokenException.throwBy(HussarUtils.isEmpty(refreshTokenModel), "认证失败，续期token失败，refreshToken 不存在");
            //设置refreshToken过期时间
            refreshTokenModel.setExpiresTime(System.currentTimeMillis() + (oauth2RenewAccessTokenModel.getRefreshTokenExpiresTime() * 1000L));
            //重新存入缓存
            hussarCache.opsForValue().set(refreshTokenKey, refreshTokenModel, refreshTokenModel.obtainExpiresIn(), TimeUnit.SECONDS);
            // Inside the session, a missing access or refresh token throws SecurityTokenException.
            // The access token is re-stored before the refresh token is read, so a missing refresh
            // token raises after the access token already has its new expiry. Expiry times are now
            // plus the configured value times 1000, so 7200 gives now + 7,200,000 ms. The access
            // token's refreshExpiresTime and the refresh token's expiresTime use the same refresh
            // value. The returned null only satisfies executeSession's callback.
            return null;
        });
    }
}
