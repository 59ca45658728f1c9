package com.garnedor.hussar.support.security.core.support.token.manager;

import com.garnedor.hussar.support.security.core.support.token.model.SecurityRenewModel;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

/**
 * <p>
 * 会话管理
 * </p>
 *
 */
public interface SecurityTokenManager {

    /**
     * 会话续期：从现在起再存活 timeout 秒，会话不存在时不处理
     *
     * @param securityRenewModel 会话及续期时长
     */
    void renew(SecurityRenewModel securityRenewModel);

    /**
     * 删除会话
     *
     * @param securityTokenModel 用户信息及 security token
     */
    void removeSecuritySession(SecurityTokenModel securityTokenModel);

    /**
     * 更新会话
     *
     * @param securityTokenModel         用户信息及 security token
     * @param updateSecuritySessionModel 更新信息
     */
    void updateSecuritySession(SecurityTokenModel securityTokenModel, UpdateSecuritySessionModel updateSecuritySessionModel);

    /**
     * 获取会话
     *
     * @param securityTokenModel 用户信息及 security token
     * @return 会话，不存在时为 null
     */
    SecuritySession getSecuritySession(SecurityTokenModel securityTokenModel);
}
