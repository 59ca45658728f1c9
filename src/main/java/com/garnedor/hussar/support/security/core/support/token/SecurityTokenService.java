package com.garnedor.hussar.support.security.core.support.token;

import com.garnedor.hussar.support.security.core.support.token.model.SecurityLoginModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

/**
 * <p>
 * 会话登录服务
 * </p>
 *
 */
public interface SecurityTokenService {

    /**
     * 登录：生成并保存新的会话，超出同类型最大在线数时挤掉最早的会话
     *
     * @param securityLoginModel 登录信息
     * @return 新会话
     */
    SecuritySession login(SecurityLoginModel securityLoginModel);
}
