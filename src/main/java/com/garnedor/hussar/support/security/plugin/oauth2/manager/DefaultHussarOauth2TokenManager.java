/*
 * Issues, rotates, stores and revokes OAuth2 tokens for the password and client flows. Token
 * strings come from a SecurityTokenCreator, storage goes through an Oauth2TokenPersistence keyed
 * by tenant code plus a token value, and the platform security session is kept in step through a
 * SecurityTokenManager. A password grant builds a refresh token first and derives the access token
 * from it, so both share login id, ticket, scope, tenant and lifetimes. Refreshing replaces the
 * access token, may rotate the refresh token and may keep the old access token as a past record,
 * then updates and renews the session. Settings are read from HussarSecurityContextManager on each
 * call.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.manager;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.apimanager.core.support.model.ScopePermissionModel;
import com.garnedor.hussar.support.apimanager.core.util.ApiManagerUtil;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.SecurityCheckTokenModel;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.support.token.creator.SecurityTokenCreator;
import com.garnedor.hussar.support.security.core.support.token.entity.SecurityTokenEntity;
import com.garnedor.hussar.support.security.core.support.token.manager.SecurityTokenManager;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityRenewModel;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model.Oauth2PasswordModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.model.Oauth2RefreshModel;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model.Oauth2RevokeModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2GeneralClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2GeneralRefreshTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2RenewAccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.Oauth2TokenKeyModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.model.OauthRevokeTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2PastAccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2PastClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2RefreshTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.persistence.Oauth2TokenPersistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的Oauth2 token管理实现
 *
 */
public class DefaultHussarOauth2TokenManager implements HussarOauth2TokenManager {

    /**
     * Used only to warn when a token was taken from a cookie.
     */
    private static final Logger log = LoggerFactory.getLogger(DefaultHussarOauth2TokenManager.class);

    /**
     * Every save, lookup and delete of access, refresh, past access, client and past client tokens
     * goes through this store.
     */
    private final Oauth2TokenPersistence oauth2TokenPersistence;

    /**
     * Supplies the token string for each new access, refresh and client token through
     * createOauth2Token.
     */
    private final SecurityTokenCreator securityTokenCreator;

    /**
     * Owns the security session: renew, update, read and remove calls are forwarded here.
     */
    private final SecurityTokenManager securityTokenManager;

    /**
     * The three collaborators are stored as given and not checked, so a null one only fails when a
     * method first uses it.
     */
    public DefaultHussarOauth2TokenManager(Oauth2TokenPersistence oauth2TokenPersistence,
                                           SecurityTokenCreator securityTokenCreator, SecurityTokenManager securityTokenManager) {
        this.oauth2TokenPersistence = oauth2TokenPersistence;
        this.securityTokenCreator = securityTokenCreator;
        this.securityTokenManager = securityTokenManager;
    }

    /**
     * Looks for the token in a fixed order: request parameter (when readBody is on), then header
     * (when readHeader is on), then cookie. A later source is read only when the earlier ones gave
     * null, and null is returned when none has it.
     */
    @Override
    public String getOauth2TokenFromRequest(SecurityRequest securityRequest) {
        HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();
        // The same configured key names both the parameter and the header; the cookie uses its own
        // cookie key.
        String accessTokenKey = hussarSecurityProperties.getOauth2().getHeaderTokenKey();
        String accessToken = null;
        if (HussarUtils.isEmpty(accessToken) && hussarSecurityProperties.getReadBody()) {
            accessToken = securityRequest.getParam(accessTokenKey);
        }
        // The test is for null, not emptiness, so if the parameter lookup returns an empty string,
        // that string is returned and neither the header nor the cookie is read.
        if (accessToken == null && hussarSecurityProperties.getReadHeader()) {
            accessToken = securityRequest.getHeader(accessTokenKey);
        }
        // The cookie fallback does not depend on readBody or readHeader. When it finds a token,
        // the request path is logged at warn level.
        if (accessToken == null) {
            accessToken = securityRequest.getCookieValue(hussarSecurityProperties.getOauth2().getCookieTokenKey());
            if (accessToken != null) {
                log.warn("当前地址通过cookie传递数据，存在安全风险：" + securityRequest.getRequestPath());
            }
        }
        return accessToken;
    }

    /**
     * Password grant: builds a refresh token, derives an access token from it, stores both, and
     * returns the access token carrying the refresh token value and expiry.
     */
    @Override
    public Oauth2AccessTokenModel generateOauth2AccessToken(Oauth2PasswordModel oauth2PasswordModel, SecuritySession securitySession) {
        // The login ticket passed in is the session's security token, which ties both new tokens
        // to the current session; scope, tenant and both lifetimes come from the client's
        // configuration.
        Oauth2GeneralRefreshTokenModel oauth2GeneralRefreshTokenModel = new Oauth2GeneralRefreshTokenModel(oauth2PasswordModel.getOauth2ClientModel().getClientId(),
                securitySession.getLoginId(),
                oauth2PasswordModel.getOauth2ClientModel().getRefreshTokenValidTime(),
                oauth2PasswordModel.getOauth2ClientModel().getScope(),
                securitySession.getSecurityToken(),
                oauth2PasswordModel.getOauth2ClientModel().getTenantCode(),
                oauth2PasswordModel.getOauth2ClientModel().getAccessTokenValidTime());
        // The refresh token must exist first because generateAccessToken copies its token value
        // and expiry into the access token.
        Oauth2RefreshTokenModel refreshTokenModel = generateRefreshToken(oauth2GeneralRefreshTokenModel);
        Oauth2AccessTokenModel accessTokenModel = generateAccessToken(refreshTokenModel);
        accessTokenModel.setRefreshToken(refreshTokenModel.getToken());
        accessTokenModel.setRefreshExpiresTime(refreshTokenModel.getExpiresTime());
        // Both tokens are stored under the client's tenant code, each keyed by its own token
        // value.
        Oauth2TokenKeyModel oauth2AccessTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2AccessTokenKeyModel.setTenantCode(oauth2PasswordModel.getOauth2ClientModel().getTenantCode());
        oauth2AccessTokenKeyModel.setToken(accessTokenModel.getToken());
        // The access token is saved before the refresh token, so if saveRefreshToken throws, the
        // access token is already stored.
        oauth2TokenPersistence.saveAccessToken(oauth2AccessTokenKeyModel, accessTokenModel);
        Oauth2TokenKeyModel oauth2RefreshTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2RefreshTokenKeyModel.setTenantCode(oauth2PasswordModel.getOauth2ClientModel().getTenantCode());
        oauth2RefreshTokenKeyModel.setToken(refreshTokenModel.getToken());
        oauth2TokenPersistence.saveRefreshToken(oauth2RefreshTokenKeyModel, refreshTokenModel);
        return accessTokenModel;
    }

    /**
     * Builds an access token model without storing it; every field except the new token string and
     * expiry is copied from the given refresh token.
     */
    @Override
    public Oauth2AccessTokenModel generateAccessToken(Oauth2RefreshTokenModel refreshTokenModel) {
        SecurityTokenEntity securityTokenEntity = securityTokenCreator.createOauth2Token();
        Oauth2AccessTokenModel accessTokenModel = new Oauth2AccessTokenModel();
        accessTokenModel.setToken(securityTokenEntity.getToken());
        // Expiry is an absolute millisecond time; for example, an access valid time of 1800
        // seconds gives now plus 1,800,000 ms.
        accessTokenModel.setExpiresTime(System.currentTimeMillis() + (refreshTokenModel.getAccessTokenValidTime() * 1000));
        accessTokenModel.setScope(refreshTokenModel.getScope());
        accessTokenModel.setLoginId(refreshTokenModel.getLoginId());
        accessTokenModel.setClientId(refreshTokenModel.getClientId());
        // The login ticket is what later identifies the security session when the token is
        // refreshed or revoked.
        accessTokenModel.setLoginTicket(refreshTokenModel.getLoginTicket());
        // Keeping the refresh token value on the access token lets revoke delete the matching
        // refresh record from the access token alone.
        accessTokenModel.setRefreshToken(refreshTokenModel.getToken());
        accessTokenModel.setRefreshExpiresTime(refreshTokenModel.getExpiresTime());
        accessTokenModel.setTenantCode(refreshTokenModel.getTenantCode());
        accessTokenModel.setRefreshTokenValidTime(refreshTokenModel.getRefreshTokenValidTime());
        accessTokenModel.setAccessTokenValidTime(refreshTokenModel.getAccessTokenValidTime());
        return accessTokenModel;
    }

    /**
     * Returns whatever the store holds for the tenant and token; the revoke overload below treats
     * a null result as an unknown token.
     */
    @Override
    public Oauth2AccessTokenModel getAccessToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        return oauth2TokenPersistence.getAccessToken(oauth2TokenKeyModel);
    }

    @Override
    public Oauth2RefreshTokenModel getRefreshToken(Oauth2TokenKeyModel oauth2TokenKeyModel) {
        return oauth2TokenPersistence.getRefreshToken(oauth2TokenKeyModel);
    }

    /**
     * Builds a refresh token model without storing it; callers save it themselves under tenant
     * code plus the new token value.
     */
    @Override
    public Oauth2RefreshTokenModel generateRefreshToken(Oauth2GeneralRefreshTokenModel oauth2GeneralRefreshTokenModel) {
        Oauth2RefreshTokenModel refreshTokenModel = new Oauth2RefreshTokenModel();
        SecurityTokenEntity securityTokenEntity = securityTokenCreator.createOauth2Token();
        refreshTokenModel.setToken(securityTokenEntity.getToken());
        // For example, a refresh valid time of 604800 seconds gives an expiry of now plus
        // 604,800,000 ms.
        refreshTokenModel.setExpiresTime(System.currentTimeMillis() + (oauth2GeneralRefreshTokenModel.getRefreshTokenValidTime() * 1000));
        refreshTokenModel.setScope(oauth2GeneralRefreshTokenModel.getScope());
        refreshTokenModel.setLoginId(oauth2GeneralRefreshTokenModel.getLoginId());
        refreshTokenModel.setClientId(oauth2GeneralRefreshTokenModel.getClientId());
        refreshTokenModel.setLoginTicket(oauth2GeneralRefreshTokenModel.getLoginTicket());
        refreshTokenModel.setTenantCode(oauth2GeneralRefreshTokenModel.getTenantCode());
        refreshTokenModel.setAccessTokenValidTime(oauth2GeneralRefreshTokenModel.getAccessTokenValidTime());
        refreshTokenModel.setRefreshTokenValidTime(oauth2GeneralRefreshTokenModel.getRefreshTokenValidTime());
        return refreshTokenModel;
    }

    /**
     * Refresh flow: removes the old access token, optionally rotates the refresh token, optionally
     * records the old access token as a past token, stores the new access token, writes it into
     * the session and renews the session.
     */
    @Override
    public Oauth2AccessTokenModel refreshAccessToken(Oauth2RefreshModel oauth2RefreshModel) {
        // Both models are used without null checks, so the caller must supply both already
        // resolved.
        Oauth2AccessTokenModel accessTokenModel = oauth2RefreshModel.getAccessTokenModel();
        Oauth2RefreshTokenModel refreshTokenModel = oauth2RefreshModel.getRefreshTokenModel();
        HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();
        Oauth2TokenKeyModel oauth2RefreshTokenKeyModel = new Oauth2TokenKeyModel();
        // The tenant for every key built in this method comes from the old access token.
        oauth2RefreshTokenKeyModel.setTenantCode(accessTokenModel.getTenantCode());
        oauth2RefreshTokenKeyModel.setToken(refreshTokenModel.getToken());
        // Values are taken from the old access token, not the refresh token, so a rotated refresh
        // token keeps the access token's scope, ticket and lifetimes.
        Oauth2GeneralRefreshTokenModel oauth2GeneralRefreshTokenModel = new Oauth2GeneralRefreshTokenModel(accessTokenModel.getClientId(),
                accessTokenModel.getLoginId(),
                accessTokenModel.getRefreshTokenValidTime(),
                accessTokenModel.getScope(),
                accessTokenModel.getLoginTicket(),
                accessTokenModel.getTenantCode(),
                accessTokenModel.getAccessTokenValidTime());
        Oauth2RefreshTokenModel newRefreshTokenModel = null;
        // With newRefresh on, the old refresh record is deleted before a replacement is generated
        // and saved. With it off, the existing refresh token is reused and its expiry is not
        // extended.
        if (hussarSecurityProperties.getOauth2().getNewRefresh()) {
            oauth2TokenPersistence.deleteRefreshToken(oauth2RefreshTokenKeyModel);
            newRefreshTokenModel = generateRefreshToken(oauth2GeneralRefreshTokenModel);
            Oauth2TokenKeyModel oauth2NewRefreshTokenKeyModel = new Oauth2TokenKeyModel();
            oauth2NewRefreshTokenKeyModel.setTenantCode(accessTokenModel.getTenantCode());
            oauth2NewRefreshTokenKeyModel.setToken(newRefreshTokenModel.getToken());
            oauth2TokenPersistence.saveRefreshToken(oauth2NewRefreshTokenKeyModel, newRefreshTokenModel);
        }
        Oauth2TokenKeyModel oauth2AccessTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2AccessTokenKeyModel.setTenantCode(accessTokenModel.getTenantCode());
        oauth2AccessTokenKeyModel.setToken(accessTokenModel.getToken());
        // The old access record is removed before the new token is built; any later use of the old
        // value depends on the past record below.
        oauth2TokenPersistence.deleteAccessToken(oauth2AccessTokenKeyModel);
        // The new access token is built from the rotated refresh token when one was just stored,
        // so it carries the refresh token value and expiry that still exist.
        Oauth2AccessTokenModel newAccessTokenModel = generateAccessToken(newRefreshTokenModel != null ? newRefreshTokenModel : refreshTokenModel);
        Oauth2PastAccessTokenModel pastAccessTokenModel = null;
        // A past record is kept only when the threshold is above zero and saving is enabled. Its
        // expiry is the threshold in seconds from now, for example 30 gives now plus 30,000 ms,
        // independent of the old token's own expiry.
        if (hussarSecurityProperties.getOauth2().getRefreshTokenThreshold() > 0 && hussarSecurityProperties.getOauth2().isEnableSavePastAccessToken()) {
            pastAccessTokenModel = new Oauth2PastAccessTokenModel();
            pastAccessTokenModel.setToken(accessTokenModel.getToken());
            pastAccessTokenModel.setClientId(accessTokenModel.getClientId());
            pastAccessTokenModel.setExpiresTime(System.currentTimeMillis() + (hussarSecurityProperties.getOauth2().getRefreshTokenThreshold() * 1000));
            pastAccessTokenModel.setLoginId(accessTokenModel.getLoginId());
            pastAccessTokenModel.setOpenid(accessTokenModel.getOpenid());
            // The ticket is read from the new token, which inherited it through the refresh token.
            pastAccessTokenModel.setLoginTicket(newAccessTokenModel.getLoginTicket());
            pastAccessTokenModel.setScope(accessTokenModel.getScope());
            pastAccessTokenModel.setTenantCode(accessTokenModel.getTenantCode());
            pastAccessTokenModel.setAccessTokenValidTime(accessTokenModel.getAccessTokenValidTime());
            pastAccessTokenModel.setRefreshTokenValidTime(accessTokenModel.getRefreshTokenValidTime());
            Oauth2TokenKeyModel oauth2PastAccessTokenKeyModel = new Oauth2TokenKeyModel();
            oauth2PastAccessTokenKeyModel.setTenantCode(accessTokenModel.getTenantCode());
            oauth2PastAccessTokenKeyModel.setToken(pastAccessTokenModel.getToken());
            // The key passed here holds the same tenant and old token value as the key built just
            // above.
            oauth2TokenPersistence.savePastAccessToken(oauth2AccessTokenKeyModel, pastAccessTokenModel);
            // The new token remembers the old value so revoke can delete the past record with it.
            newAccessTokenModel.setPastAccessToken(accessTokenModel.getToken());
        }
        // The new access token is stored last, after any refresh rotation and past record.
        Oauth2TokenKeyModel oauth2newAccessTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2newAccessTokenKeyModel.setTenantCode(newAccessTokenModel.getTenantCode());
        oauth2newAccessTokenKeyModel.setToken(newAccessTokenModel.getToken());
        oauth2TokenPersistence.saveAccessToken(oauth2newAccessTokenKeyModel, newAccessTokenModel);
        // The session is addressed by tenant, login type, device, login id and login ticket; the
        // login id comes from the old access token.
        SecurityTokenModel securityTokenModel = new SecurityTokenModel(newAccessTokenModel.getTenantCode(),
                oauth2RefreshModel.getLoginType(),
                oauth2RefreshModel.getDevice(),
                accessTokenModel.getLoginId(),
                newAccessTokenModel.getLoginTicket());
        // ConcurrentHashMap rejects null values, so a null token or client id here throws
        // NullPointerException before the session is touched.
        Map<String, Object> extendsMap = new ConcurrentHashMap<>();
        extendsMap.put(SecurityTokenConstant.Param.access_token, newAccessTokenModel.getToken());
        extendsMap.put(SecurityTokenConstant.Param.client_id, newAccessTokenModel.getClientId());
        fillSecuritySessionAccessToken(securityTokenModel, extendsMap);
        // The session is renewed using the refresh token valid time, not the access token valid
        // time.
        SecurityRenewModel securityRenewModel = new SecurityRenewModel(newAccessTokenModel.getTenantCode(),
                oauth2RefreshModel.getLoginType(),
                oauth2RefreshModel.getDevice(),
                accessTokenModel.getLoginId(),
                newAccessTokenModel.getLoginTicket(),
                newAccessTokenModel.getRefreshTokenValidTime());
        securityTokenManager.renew(securityRenewModel);
        return newAccessTokenModel;
    }

    /**
     * Client grant: reuses the stored client token until its remaining lifetime reaches the
     * configured threshold, then rotates it; a new token is issued outright when none is stored or
     * the threshold is zero or less.
     */
    @Override
    public Oauth2ClientTokenModel generateOauth2ClientToken(Oauth2ClientModel oauth2ClientModel) {
        HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();
        Oauth2TokenKeyModel oauth2TokenKeyModel = new Oauth2TokenKeyModel();
        oauth2TokenKeyModel.setTenantCode(oauth2ClientModel.getTenantCode());
        // The key's token field holds the client id, so client tokens are grouped per tenant and
        // client rather than per token value.
        oauth2TokenKeyModel.setToken(oauth2ClientModel.getClientId());
        Oauth2GeneralClientTokenModel oauth2GeneralClientTokenModel = new Oauth2GeneralClientTokenModel(oauth2ClientModel.getTenantCode(),
                oauth2ClientModel.getClientId(),
                oauth2ClientModel.getAccessTokenValidTime(),
                oauth2ClientModel.getScope(),
                oauth2ClientModel.getRefreshTokenValidTime());
        // Passing null as the token asks the store for this client's tokens without naming a
        // particular one.
        Map<String, Oauth2ClientTokenModel> clientTokenMap = getClientToken(oauth2TokenKeyModel, null);
        // A threshold of zero or below means every call issues and saves a fresh token instead of
        // reusing one.
        if (HussarUtils.isEmpty(clientTokenMap) || hussarSecurityProperties.getOauth2().getClientCreateNewTokenThreshold() <= 0) {
            Oauth2ClientTokenModel oauth2ClientTokenModel = generateClientToken(oauth2GeneralClientTokenModel);
            oauth2TokenPersistence.saveClientToken(oauth2TokenKeyModel, oauth2ClientTokenModel);
            return oauth2ClientTokenModel;
        } else {
            // Only the first map entry is examined; with several entries, which one is chosen
            // follows the map's iteration order.
            Oauth2ClientTokenModel oauth2ClientTokenModel = clientTokenMap.entrySet().iterator().next().getValue();
            // For example, with a threshold of 300, a token with 200 left is rotated while one
            // with 900 left is returned unchanged.
            if (oauth2ClientTokenModel.obtainExpiresIn() <= hussarSecurityProperties.getOauth2().getClientCreateNewTokenThreshold()) {
                return refreshClientToken(oauth2ClientTokenModel);
            } else {
                return oauth2ClientTokenModel;
            }
        }
    }

    /**
     * Builds a client token model without storing it. Its permissions are resolved once from
     * scope, client id and tenant when it is issued.
     */
    @Override
    public Oauth2ClientTokenModel generateClientToken(Oauth2GeneralClientTokenModel oauth2GeneralClientTokenModel) {
        SecurityTokenEntity securityTokenEntity = securityTokenCreator.createOauth2Token();
        Oauth2ClientTokenModel clientTokenModel = new Oauth2ClientTokenModel();
        clientTokenModel.setClientId(oauth2GeneralClientTokenModel.getClientId());
        clientTokenModel.setToken(securityTokenEntity.getToken());
        // Valid time is given in seconds; 7200 seconds gives an expiry of now plus 7200000 ms.
        clientTokenModel.setExpiresTime(System.currentTimeMillis() + (oauth2GeneralClientTokenModel.getAccessTokenValidTime() * 1000));
        clientTokenModel.setScope(oauth2GeneralClientTokenModel.getScope());
        clientTokenModel.setTenantCode(oauth2GeneralClientTokenModel.getTenantCode());
        clientTokenModel.setAccessTokenValidTime(oauth2GeneralClientTokenModel.getAccessTokenValidTime());
        clientTokenModel.setRefreshTokenValidTime(oauth2GeneralClientTokenModel.getRefreshTokenValidTime());
        ScopePermissionModel scopePermissionModel = new ScopePermissionModel(oauth2GeneralClientTokenModel.getScope(),
                oauth2GeneralClientTokenModel.getClientId(), oauth2GeneralClientTokenModel.getTenantCode());
        // The permission list is fixed on the token at issuance; later scope changes do not reach
        // an existing token.
        clientTokenModel.setPermissions(ApiManagerUtil.getPermissionList(scopePermissionModel));
        return clientTokenModel;
    }

    /**
     * Rotates a client token: issues a replacement with the same scope and lifetimes, swaps the
     * past record, and stores both under the per-client key.
     */
    @Override
    public Oauth2ClientTokenModel refreshClientToken(Oauth2ClientTokenModel oauth2ClientTokenModel) {
        Oauth2GeneralClientTokenModel oauth2GeneralClientTokenModel = new Oauth2GeneralClientTokenModel(oauth2ClientTokenModel.getTenantCode(),
                oauth2ClientTokenModel.getClientId(),
                oauth2ClientTokenModel.getAccessTokenValidTime(),
                oauth2ClientTokenModel.getScope(),
                oauth2ClientTokenModel.getRefreshTokenValidTime());
        Oauth2ClientTokenModel newOauth2ClientTokenModel = generateClientToken(oauth2GeneralClientTokenModel);
        Oauth2TokenKeyModel oauth2PastTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2PastTokenKeyModel.setTenantCode(oauth2ClientTokenModel.getTenantCode());
        oauth2PastTokenKeyModel.setToken(oauth2ClientTokenModel.getClientId());
        // At most one existing past record is removed, the first one found, before the outgoing
        // token becomes the new past record.
        Map<String, Oauth2PastClientTokenModel> pastClientTokenMap = getPastClientToken(oauth2PastTokenKeyModel, null);
        if (HussarUtils.isNotEmpty(pastClientTokenMap)) {
            Oauth2PastClientTokenModel oauth2PastClientTokenModel = pastClientTokenMap.entrySet().iterator().next().getValue();
            oauth2TokenPersistence.deletePastClientToken(oauth2PastTokenKeyModel, oauth2PastClientTokenModel.getToken());
        }
        // The past record keeps the outgoing token's original expiry rather than a shortened one,
        // and points to its replacement through newClientToken.
        Oauth2PastClientTokenModel pastClientTokenModel = new Oauth2PastClientTokenModel();
        pastClientTokenModel.setToken(oauth2ClientTokenModel.getToken());
        pastClientTokenModel.setExpiresTime(oauth2ClientTokenModel.getExpiresTime());
        pastClientTokenModel.setPermissions(oauth2ClientTokenModel.getPermissions());
        pastClientTokenModel.setScope(oauth2ClientTokenModel.getScope());
        pastClientTokenModel.setClientId(oauth2ClientTokenModel.getClientId());
        pastClientTokenModel.setTenantCode(oauth2ClientTokenModel.getTenantCode());
        pastClientTokenModel.setAccessTokenValidTime(oauth2ClientTokenModel.getAccessTokenValidTime());
        pastClientTokenModel.setRefreshTokenValidTime(oauth2ClientTokenModel.getRefreshTokenValidTime());
        pastClientTokenModel.setNewClientToken(newOauth2ClientTokenModel.getToken());
        // The past record is saved before the new client token; both use the tenant plus client id
        // key.
        oauth2TokenPersistence.savePastClientToken(oauth2PastTokenKeyModel, pastClientTokenModel);
        oauth2TokenPersistence.saveClientToken(oauth2PastTokenKeyModel, newOauth2ClientTokenModel);
        return newOauth2ClientTokenModel;
    }

    /**
     * Delegates to the store; a null clientToken asks for the client's tokens without a specific
     * value.
     */
    @Override
    public Map<String, Oauth2ClientTokenModel> getClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, String clientToken) {
        return oauth2TokenPersistence.getClientToken(oauth2TokenKeyModel, clientToken);
    }

    /**
     * Same lookup as getClientToken, but over past client token records.
     */
    @Override
    public Map<String, Oauth2PastClientTokenModel> getPastClientToken(Oauth2TokenKeyModel oauth2TokenKeyModel, String clientToken) {
        return oauth2TokenPersistence.getPastClientToken(oauth2TokenKeyModel, clientToken);
    }

    /**
     * Revokes from a model the caller has already resolved. Access, refresh and past access
     * records are deleted under the client's tenant with no existence check, then the security
     * session is removed.
     */
    @Override
    public void revokeAccessToken(Oauth2RevokeModel oauth2RevokeModel) {
        Oauth2TokenKeyModel oauth2AccessTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2AccessTokenKeyModel.setTenantCode(oauth2RevokeModel.getOauth2ClientModel().getTenantCode());
        oauth2AccessTokenKeyModel.setToken(oauth2RevokeModel.getAccessTokenModel().getToken());
        oauth2TokenPersistence.deleteAccessToken(oauth2AccessTokenKeyModel);
        Oauth2TokenKeyModel oauth2RefreshTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2RefreshTokenKeyModel.setTenantCode(oauth2RevokeModel.getOauth2ClientModel().getTenantCode());
        oauth2RefreshTokenKeyModel.setToken(oauth2RevokeModel.getAccessTokenModel().getRefreshToken());
        oauth2TokenPersistence.deleteRefreshToken(oauth2RefreshTokenKeyModel);
        Oauth2TokenKeyModel oauth2PastAccessTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2PastAccessTokenKeyModel.setTenantCode(oauth2RevokeModel.getOauth2ClientModel().getTenantCode());
        oauth2PastAccessTokenKeyModel.setToken(oauth2RevokeModel.getAccessTokenModel().getPastAccessToken());
        oauth2TokenPersistence.deletePastAccessToken(oauth2PastAccessTokenKeyModel);
        SecurityTokenModel securityTokenModel = new SecurityTokenModel(oauth2RevokeModel.getOauth2ClientModel().getTenantCode(),
                oauth2RevokeModel.getLoginType(),
                oauth2RevokeModel.getDevice(),
                oauth2RevokeModel.getAccessTokenModel().getLoginId(),
                oauth2RevokeModel.getAccessTokenModel().getLoginTicket());
        securityTokenManager.removeSecuritySession(securityTokenModel);
    }

    /**
     * Revokes by tenant and access token value. An unknown token returns silently; otherwise the
     * access, refresh and any past access records are deleted and the session is removed.
     */
    @Override
    public void revokeAccessToken(OauthRevokeTokenModel oauthRevokeTokenModel) {
        Oauth2TokenKeyModel oauth2AccessTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2AccessTokenKeyModel.setTenantCode(oauthRevokeTokenModel.getTenantCode());
        oauth2AccessTokenKeyModel.setToken(oauthRevokeTokenModel.getAccessToken());
        // The stored model supplies the refresh token, past token, login id and ticket needed for
        // the deletes that follow.
        Oauth2AccessTokenModel accessTokenModel = getAccessToken(oauth2AccessTokenKeyModel);
        if (accessTokenModel == null) {
            return;
        }
        oauth2TokenPersistence.deleteAccessToken(oauth2AccessTokenKeyModel);
        Oauth2TokenKeyModel oauth2RefreshTokenKeyModel = new Oauth2TokenKeyModel();
        oauth2RefreshTokenKeyModel.setTenantCode(oauthRevokeTokenModel.getTenantCode());
        oauth2RefreshTokenKeyModel.setToken(accessTokenModel.getRefreshToken());
        oauth2TokenPersistence.deleteRefreshToken(oauth2RefreshTokenKeyModel);
        // The past record is deleted only when the token carries a past value, which is set only
        // after a refresh that saved one.
        if (HussarUtils.isNotEmpty(accessTokenModel.getPastAccessToken())) {
            Oauth2TokenKeyModel oauth2PastAccessTokenKeyModel = new Oauth2TokenKeyModel();
            oauth2PastAccessTokenKeyModel.setTenantCode(oauthRevokeTokenModel.getTenantCode());
            oauth2PastAccessTokenKeyModel.setToken(accessTokenModel.getPastAccessToken());
            oauth2TokenPersistence.deletePastAccessToken(oauth2PastAccessTokenKeyModel);
        }
        // An empty login type falls back to the default so the session key still matches sessions
        // created without one.
        SecurityTokenModel securityTokenModel = new SecurityTokenModel(oauthRevokeTokenModel.getTenantCode(),
                (HussarUtils.isEmpty(oauthRevokeTokenModel.getLoginType()) ? SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE : oauthRevokeTokenModel.getLoginType()),
                oauthRevokeTokenModel.getDevice(),
                accessTokenModel.getLoginId(),
                accessTokenModel.getLoginTicket());
        securityTokenManager.removeSecuritySession(securityTokenModel);

    }

    /**
     * Resolving the authentication for a checked token is left entirely to the store.
     */
    @Override
    public HussarAuthentication getHussarAuthentication(SecurityCheckTokenModel securityCheckTokenModel) {
        return oauth2TokenPersistence.getHussarAuthentication(securityCheckTokenModel);
    }

    /**
     * Extends a live login: renews the security session first, then asks the store to renew the
     * access and refresh records. The token model is cast directly, so any other model type throws
     * ClassCastException.
     */
    @Override
    public void renewalAccessTokenAndRefreshToken(HussarAuthentication hussarAuthentication) {
        Oauth2AccessTokenModel oauth2AccessTokenModel = (Oauth2AccessTokenModel) hussarAuthentication.getTokenModel();
        SecuritySession securitySession = hussarAuthentication.getSecuritySession();
        // The renewal uses the session's own login type, device, login id and token, and the
        // refresh token valid time.
        SecurityRenewModel securityRenewModel = new SecurityRenewModel(oauth2AccessTokenModel.getTenantCode(),
                securitySession.getLoginType(),
                securitySession.getDevice(),
                securitySession.getLoginId(),
                securitySession.getSecurityToken(),
                oauth2AccessTokenModel.getRefreshTokenValidTime()
                );
        securityTokenManager.renew(securityRenewModel);
        Oauth2RenewAccessTokenModel oauth2RenewAccessTokenModel = new Oauth2RenewAccessTokenModel();
        oauth2RenewAccessTokenModel.setTenantCode(oauth2AccessTokenModel.getTenantCode());
        oauth2RenewAccessTokenModel.setAccessToken(oauth2AccessTokenModel.getToken());
        oauth2RenewAccessTokenModel.setRefreshToken(oauth2AccessTokenModel.getRefreshToken());
        oauth2RenewAccessTokenModel.setAccessTokenExpiresTime(oauth2AccessTokenModel.getAccessTokenValidTime());
        oauth2RenewAccessTokenModel.setRefreshTokenExpiresTime(oauth2AccessTokenModel.getRefreshTokenValidTime());
        oauth2TokenPersistence.renewAccessToken(oauth2RenewAccessTokenModel);
    }

    /**
     * Forwards unchanged to the security token manager.
     */
    @Override
    public void updateSecuritySession(SecurityTokenModel securityTokenModel, UpdateSecuritySessionModel updateSecuritySessionModel) {
        securityTokenManager.updateSecuritySession(securityTokenModel, updateSecuritySessionModel);
    }

    /**
     * Forwards unchanged; the result is whatever the security token manager returns.
     */
    @Override
    public SecuritySession getSecuritySession(SecurityTokenModel securityTokenModel) {
        return securityTokenManager.getSecuritySession(securityTokenModel);
    }

    /**
     * A null or empty map does nothing. Otherwise the whole map is written into the session under
     * the single field name extendsMap.
     */
    @Override
    public void fillSecuritySessionAccessToken(SecurityTokenModel securityTokenModel, Map<String, Object> extendsMap) {
        if (HussarUtils.isEmpty(extendsMap)) {
            return;
        }
        UpdateSecuritySessionModel updateSecuritySessionModel = new UpdateSecuritySessionModel();
        updateSecuritySessionModel.addUpdateSecuritySession("extendsMap", extendsMap);
        securityTokenManager.updateSecuritySession(securityTokenModel, updateSecuritySessionModel);
    }
}
