/*
 * Gathers what a second authentication needs from the current request and the user already logged
 * in, and records it on the provider model. The username comes from the session of the existing
 * HussarAuthentication, while the retried password, client id, tenant, login type and scope come
 * from the request. The LoginUser and the old authentication it sets are the values that
 * SafeOauth2Provider reads to check the password.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.safe;

import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.provider.AbstractHussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.safe.model.SecurityOauth2SafeProviderModel;

import org.springframework.web.context.request.RequestContextHolder;

/**
 * @Description: 二次认证获取用户信息
 */
public class SafeLoginUserProvider extends AbstractHussarSecurityExtendProvider {



    /**
     * Accepts every model; doProvider requires a SecurityOauth2SafeProviderModel and fails at the
     * cast otherwise.
     */
    @Override
    public boolean support(SecurityProviderModel securityProviderModel) {
        return true;
    }

    /**
     * 获取二次认证的登录用户信息
     *
     * @param securityProviderModel
     * @return SecurityProviderModel
     */
    @Override
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {
        // Fails fast when the model, the security context or the request is missing.
        if (HussarUtils.isEmpty(securityProviderModel)
                || HussarUtils.isEmpty(HussarSecurityContextManager.getHussarSecurityContext())
                || HussarUtils.isEmpty(HussarSecurityContextManager.getSecurityRequest())) {
            throw new SecurityTokenException("securityRequest获取用户信息为空");
        }

        SecurityOauth2SafeProviderModel securityOauth2SafeProviderModel = (SecurityOauth2SafeProviderModel) securityProviderModel;
        SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();

        // 获取尝试密码
        String password = String.valueOf(RequestContextHolder.getRequestAttributes()
                    .getAttribute(SecurityTokenConstant.Param.password, 0));
        // 获取参数中的客户端ID
        String clientId = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_id);
        // 获取租户编码
        String tenantCode = securityRequest.getHeader(SecurityTokenConstant.Param.tenant_code);
        // 获取登录类型
        String loginType = securityRequest.getParam(SecurityTokenConstant.LoginTypeConstant.LOGIN_TYPE_HEADER_KEY, SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE);
        // Scope defaults to an empty string when absent, while the password is taken from a
        // request attribute in request scope (0) rather than from a header or parameter.
        String scope = securityRequest.getParam(SecurityTokenConstant.Param.scope,"");

        HussarAuthentication hussarAuthentication = HussarSecurityContextManager.getHussarSecurityContext().getHussarAuthentication();
        // Without an existing authentication there is no session to take the username from, so the
        // flow stops.
        if(HussarUtils.isEmpty(hussarAuthentication)){
            throw new SecurityTokenException("二次认证失败，用户信息为空");
        }
        // 加载用户信息
        UserDetails userDetail = hussarAuthentication.getSecuritySession().getUserDetail();
        // Tenant falls back to "0" when the header is empty, the same default the revoke provider
        // uses.
        LoginUser loginUser = new LoginUser().setUserName(userDetail.getUserName())
            .setPassword(password)
            .setClientId(clientId)
            .setLoginType(loginType)
            .setTenantCode(HussarUtils.isEmpty(tenantCode) ? "0" : tenantCode)
            .setScope(scope);

        // 设置二次认证登录用户信息
        securityOauth2SafeProviderModel.setLoginUser(loginUser);
        // 设置旧的登录认证信息
        securityOauth2SafeProviderModel.setHussarAuthentication(hussarAuthentication);
        // Returns the caller's instance, now holding both the new LoginUser and the previous
        // authentication.
        return securityProviderModel;
    }

    /**
     * 执行顺序
     *
     * @return int
     */
    @Override
    public int getOrder() {
        return order;
    }
}
