/*
 * Mutable holder for what a request authenticated with: the token model, the class used to choose
 * a check strategy, and the session, each null until its setter runs. The setters do not check
 * that tokenModelClass matches tokenModel's runtime type, so callers must keep the two consistent.
 */
package com.garnedor.hussar.support.security.core.authentication;

import com.garnedor.hussar.support.security.core.support.token.TokenModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

/**
 * 身份认证模型：请求携带的token及其用户会话
 */
public class HussarAuthentication {

    /**
     * token模型
     */
    private TokenModel tokenModel;

    /**
     * token模型的类型，用于选择认证策略
     */
    private Class tokenModelClass;

    /**
     * 用户会话，客户端token没有会话
     */
    private SecuritySession securitySession;

    public TokenModel getTokenModel() {
        return tokenModel;
    }

    public void setTokenModel(TokenModel tokenModel) {
        this.tokenModel = tokenModel;
    }

    public Class getTokenModelClass() {
        return tokenModelClass;
    }

    public void setTokenModelClass(Class tokenModelClass) {
        this.tokenModelClass = tokenModelClass;
    }

    public SecuritySession getSecuritySession() {
        return securitySession;
    }

    public void setSecuritySession(SecuritySession securitySession) {
        this.securitySession = securitySession;
    }
}
