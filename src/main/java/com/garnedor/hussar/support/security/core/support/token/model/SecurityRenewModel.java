/*
 * Adds a timeout in seconds to the session locator; DefaultSecurityTokenManager.renew finds the
 * session through the inherited fields and saves it again with this value, and a value of 0 or
 * below stores it with no expiry.
 */
package com.garnedor.hussar.support.security.core.support.token.model;

/**
 * <p>
 * 会话续期模型：指向的会话再存活 timeout 秒
 * </p>
 *
 */
public class SecurityRenewModel extends SecurityTokenModel {

    /**
     * 续期时长（秒）
     */
    private long timeout;

    public SecurityRenewModel(String tenantCode, String loginType, String device, Object loginId, String securityToken, long timeout) {
        super(tenantCode, loginType, device, loginId, securityToken);
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
