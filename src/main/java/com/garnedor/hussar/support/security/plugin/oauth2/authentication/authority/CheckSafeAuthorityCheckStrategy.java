/*
 * Requires a recent secondary authorization when CheckSafe is on the handler's class or method and
 * the feature is enabled in the security properties. The check reads an expiry timestamp, in epoch
 * milliseconds, from the user's security session. It rejects the request with NOT_SAFE unless that
 * time is still in the future.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.authentication.authority;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.annotation.CheckSafe;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthorityCheckStrategy;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenExceptionEnum;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;

import org.springframework.web.method.HandlerMethod;

/**
 * 二次授权校验
 *
 */
public class CheckSafeAuthorityCheckStrategy implements AuthorityCheckStrategy {

    public Class getClassType() {
        return CheckSafe.class;
    }

    /**
     * Returns without checking when the handler or authentication is empty, or when the checkSafe
     * setting is off.
     */
    @Override
    public void checkStrategy(SecurityRequest securityRequest, HandlerMethod handlerMethod, HussarAuthentication hussarAuthentication) {
        //判断是否为空
        if (HussarUtils.isEmpty(handlerMethod) || HussarUtils.isEmpty(hussarAuthentication)) {
            return;
        }
        HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();
        //关闭二次授权
        if (!hussarSecurityProperties.getCheckSafe().getEnable()) {
            return;
        }
        //获取方法
        Method method = handlerMethod.getMethod();
        //获取方法所在的类
        AnnotatedElement targetAnnotatedElement = method.getDeclaringClass();
        //如果类没有这样注解
        if (!targetAnnotatedElement.isAnnotationPresent(CheckSafe.class)) {
            //判断方法有没有这样注解
            if (!method.isAnnotationPresent(CheckSafe.class)) {
                // A CheckSafe on either the class or the method triggers the check.
                return;
            }
        }
        //安全校验
        checkSafe(hussarAuthentication);
    }

    /**
     * 二次授权
     *
     * @param hussarAuthentication
     */
    private void checkSafe(HussarAuthentication hussarAuthentication) {
        // No session means no check is made and the request passes.
        SecuritySession securitySession = hussarAuthentication.getSecuritySession();
        if (HussarUtils.isEmpty(securitySession)) {
            return;
        }
        //获取二次安全校验
        Long safeTime = (Long) securitySession.getDefault("SAFE_AUTH_SAVE_KEY_", 0L);
        //校验通过
        if (safeTime != 0 && safeTime >= System.currentTimeMillis()) {
            return;
        }
        throw new SecurityTokenException(SecurityTokenExceptionEnum.NOT_SAFE.exceptionCode, SecurityTokenExceptionEnum.NOT_SAFE.exceptionMessage);
    }
}
