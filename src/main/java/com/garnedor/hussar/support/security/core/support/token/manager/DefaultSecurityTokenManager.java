/*
 * Resolves, renews, updates and removes sessions by handing each request to the shared
 * SecurityTokenPersistence. Renewal works by looking the session up through getSecuritySession and
 * saving it again with the new timeout, so a session that is absent or has expired is left
 * untouched. Lookups need a non-empty security token; update and remove pass the request through
 * unchanged and leave such checks to the persistence.
 */
package com.garnedor.hussar.support.security.core.support.token.manager;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityRenewModel;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.persistence.SecurityTokenPersistence;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

/**
 * <p>
 * 会话管理默认实现，读写都交给 SecurityTokenPersistence
 * </p>
 *
 */
public class DefaultSecurityTokenManager implements SecurityTokenManager {

    /**
     * The same persistence bean that the login service and the oauth2 token persistence use, so
     * changes made here are visible to them.
     */
    private final SecurityTokenPersistence securityTokenPersistence;

    public DefaultSecurityTokenManager(SecurityTokenPersistence securityTokenPersistence) {
        this.securityTokenPersistence = securityTokenPersistence;
    }

    @Override
    public void renew(SecurityRenewModel securityRenewModel) {
        // Going through getSecuritySession means an empty security token, or a session that has
        // expired or been removed, gives null and turns renew into a no-op.
        SecuritySession securitySession = getSecuritySession(securityRenewModel);
        if (securitySession != null) {
            // 按新的时长重新存入
            securityTokenPersistence.saveSecuritySession(securitySession, securityRenewModel.getTimeout());
        }
    }

    @Override
    public void removeSecuritySession(SecurityTokenModel securityTokenModel) {
        securityTokenPersistence.removeSecuritySession(securityTokenModel);
    }

    @Override
    public void updateSecuritySession(SecurityTokenModel securityTokenModel, UpdateSecuritySessionModel updateSecuritySessionModel) {
        securityTokenPersistence.updateSecuritySession(securityTokenModel, updateSecuritySessionModel);
    }

    @Override
    public SecuritySession getSecuritySession(SecurityTokenModel securityTokenModel) {
        // Returning early keeps an empty token from loading the user's whole session hash for
        // nothing.
        if (HussarUtils.isEmpty(securityTokenModel.getSecurityToken())) {
            return null;
        }
        // Loads every live session of the user (tenant + login type + login id) and picks the one
        // keyed by this token, so the cost grows with the user's session count; Map.get gives null
        // when the token is not among them.
        return securityTokenPersistence.getSecuritySessions(securityTokenModel).get(securityTokenModel.getSecurityToken());
    }
}
