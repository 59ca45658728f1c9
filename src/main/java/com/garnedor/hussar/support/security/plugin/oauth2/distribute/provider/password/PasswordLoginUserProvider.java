/*
 * Gathers password-login input from the current request into a LoginUser and attaches it to the
 * provider model for the providers that run later. username and password come from request
 * parameters, while client_id and tenant_code come from headers. Any other request parameter is
 * carried along in the extend map. The security context and request must already be held by
 * HussarSecurityContextManager.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password;

import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.provider.AbstractHussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.utils.SecurityUtils;

import java.util.List;
import java.util.Map;

/**
 * 获取用户密码、clientId、tenantCode 等等数据填入provider
 */
public class PasswordLoginUserProvider extends AbstractHussarSecurityExtendProvider {
    @Override
    public boolean support(SecurityProviderModel securityProviderModel) {
        // Accepts every model, so it runs for whatever chain it is registered in.
        return true;
    }

    /**
     * 在 Provider之前需要执行的方法
     *
     * @param securityProviderModel provider模型
     * @return 添加请求参数至 RequestProviderModel
     */
    @Override
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {
        if (HussarUtils.isEmpty(securityProviderModel)
                || HussarUtils.isEmpty(HussarSecurityContextManager.getHussarSecurityContext())
                || HussarUtils.isEmpty(HussarSecurityContextManager.getSecurityRequest())){
            // Checked before any request read, so a missing model, context or request fails with
            // this message.
            throw new SecurityTokenException("securityRequest获取用户信息为空");
        }

        SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();

        String username = securityRequest.getParamNotNull(SecurityTokenConstant.Param.username);
        String password = securityRequest.getParamNotNull(SecurityTokenConstant.Param.password);
        // client_id is a required header, but tenant_code may be missing and gets a default
        // further down.
        String clientId = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_id);
        String tenantCode = securityRequest.getHeader(SecurityTokenConstant.Param.tenant_code);
        // scope defaults to an empty string when absent, while tenant_code may stay null until the
        // default below.
        String scope = securityRequest.getParam(SecurityTokenConstant.Param.scope, "");

        // The login type is read from the request parameters under LOGIN_TYPE_HEADER_KEY, and
        // DEFAULT_LOGIN_TYPE is used when it is missing.
        String loginType = securityRequest.getParam(
                SecurityTokenConstant.LoginTypeConstant.LOGIN_TYPE_HEADER_KEY,
                SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE
        );

        // The login type key is not in this list, so that parameter also stays in the extend map.
        List<String> excludeList = SecurityUtils.toList(
                SecurityTokenConstant.Param.username,
                SecurityTokenConstant.Param.password,
                SecurityTokenConstant.Param.client_id,
                SecurityTokenConstant.Param.tenant_code,
                SecurityTokenConstant.Param.scope
        );

        // For example, parameters username, password, scope and captcha leave only captcha in the
        // map.
        Map<String, String> paramsMapExcludeParam = SecurityUtils.getParamsMapExcludeParam(
                excludeList, securityRequest.getParamsMap()
        );

        // A missing or empty tenant code becomes "0".
        LoginUser loginUser = new LoginUser()
                .setUserName(username)
                .setPassword(password)
                .setClientId(clientId)
                .setLoginType(loginType)
                .setTenantCode(HussarUtils.isEmpty(tenantCode) ? "0" : tenantCode)
                .setExtendMap(paramsMapExcludeParam)
                .setScope(scope);
        // The same model is changed and returned, and later providers read the user back through
        // getLoginUser.
        securityProviderModel.setLoginUser(loginUser);
        return securityProviderModel;
    }

    @Override
    public int getOrder() {
        return order;
    }

}
