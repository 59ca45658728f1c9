/*
 * Creates a session for each login and stores it through SecurityTokenPersistence. When the login
 * model sets a maximum number of sessions, existing sessions for the same login are removed oldest
 * first to make room, and an optional listener hears about each removal. Blank tenant, login type
 * and device fall back to "0", the default login type and SecurityUtils.DEFAULT_DEVICE.
 */
package com.garnedor.hussar.support.security.core.support.token;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.support.token.creator.SecurityTokenCreator;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityLoginModel;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.persistence.SecurityTokenPersistence;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.core.utils.SecurityUtils;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.HussarSecurityOauthListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * <p>
 * 会话登录服务默认实现
 * </p>
 *
 */
public class DefaultSecurityTokenService implements SecurityTokenService {

    private final SecurityTokenCreator securityTokenCreator;

    private final SecurityTokenPersistence securityTokenPersistence;

    private final Optional<HussarSecurityOauthListener> hussarSecurityOauthListener;

    public DefaultSecurityTokenService(SecurityTokenCreator securityTokenCreator, SecurityTokenPersistence securityTokenPersistence,
                                       Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        this.securityTokenCreator = securityTokenCreator;
        this.securityTokenPersistence = securityTokenPersistence;
        this.hussarSecurityOauthListener = hussarSecurityOauthListener;
    }

    @Override
    public SecuritySession login(SecurityLoginModel securityLoginModel) {
        SecuritySession securitySession = new SecuritySession();
        // The session token is taken from a newly created OAuth2 token.
        securitySession.setSecurityToken(securityTokenCreator.createOauth2Token().getToken());
        securitySession.setLoginId(securityLoginModel.getLoginId());
        // "0" is used whenever HussarUtils.isEmpty reports the tenant code empty.
        securitySession.setTenantCode(HussarUtils.isEmpty(securityLoginModel.getTenantCode()) ? "0" : securityLoginModel.getTenantCode());
        securitySession.setLoginType(HussarUtils.isEmpty(securityLoginModel.getLoginType())
                ? SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE : securityLoginModel.getLoginType());
        securitySession.setDevice(HussarUtils.isEmpty(securityLoginModel.getDevice()) ? SecurityUtils.DEFAULT_DEVICE : securityLoginModel.getDevice());
        securitySession.setUserDetail(securityLoginModel.getUserdetails());
        // Epoch milliseconds; used below to sort online sessions oldest first.
        securitySession.setLoginTime(System.currentTimeMillis());

        Integer maxSameCount = securityLoginModel.getMaxSameCount();
        // A null, zero or negative limit skips displacement, so any number of sessions may be
        // online at once.
        if (maxSameCount != null && maxSameCount > 0) {
            // 同一登录类型下已在线的会话，按登录时间从早到晚
            List<SecuritySession> onlineSessions = new ArrayList<>(
                    securityTokenPersistence.getSecuritySessions(new SecurityTokenModel(securitySession)).values());
            // Copied into an ArrayList first, since the values() view from persistence may not
            // support sorting.
            onlineSessions.sort(Comparator.comparingLong(SecuritySession::getLoginTime));
            // 挤掉最早的会话，直到能放下新会话
            for (int i = 0; i <= onlineSessions.size() - maxSameCount; i++) {
                SecuritySession oldSession = onlineSessions.get(i);
                securityTokenPersistence.removeSecuritySession(new SecurityTokenModel(oldSession));
                // Each displaced session is reported. A missing client_id or access_token arrives
                // as null, and a null loginId arrives as the string "null".
                hussarSecurityOauthListener.ifPresent(listener -> listener.displacementSuccess(
                        Objects.toString(oldSession.getDefault(SecurityTokenConstant.Param.client_id, null), null),
                        String.valueOf(oldSession.getLoginId()),
                        Objects.toString(oldSession.getDefault(SecurityTokenConstant.Param.access_token, null), null)));
            }
        }
        // Saved only after displacement, so the new session is never among the ones counted or
        // removed.
        securityTokenPersistence.saveSecuritySession(securitySession, securityLoginModel.getTimeout());
        return securitySession;
    }
}
