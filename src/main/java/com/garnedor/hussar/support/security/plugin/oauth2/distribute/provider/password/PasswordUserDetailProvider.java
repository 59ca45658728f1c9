/*
 * Authenticates the user for the password grant using the LoginUser that an earlier provider
 * placed on the model. It requires the user name, password and clientId to be present, then loads
 * the matching UserDetails through the user detail service. A result without a userId counts as a
 * failed login. A missing loginType or loginId is filled from the login user and the userId before
 * the details go back on the model for the token provider.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password;

import com.garnedor.hussar.platform.core.support.service.AuthSecurityUserDetailService;
import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.provider.AbstractHussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据用户密码、clientId、tenantCode 等等数据，调用 adapter 获取用户详情
 */
public class PasswordUserDetailProvider extends AbstractHussarSecurityExtendProvider {
    protected Logger logger = LoggerFactory.getLogger(PasswordUserDetailProvider.class);
    /**
     * Loads user details for the whole LoginUser during doProvider.
     */
    private final AuthSecurityUserDetailService authSecurityUserDetailService;

    public PasswordUserDetailProvider(AuthSecurityUserDetailService authSecurityUserDetailService) {
        this.authSecurityUserDetailService = authSecurityUserDetailService;
    }

    @Override
    public boolean support(SecurityProviderModel securityProviderModel) {
        return true;
    }

    /**
     * 在 Provider之前需要执行的方法
     *
     * @param securityProviderModel provider模型
     * @return 添加用户详情至 securityProviderModel
     */
    @Override
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {
        if (HussarUtils.isEmpty(securityProviderModel)
                || HussarUtils.isEmpty(securityProviderModel.getLoginUser())
                || HussarUtils.isEmpty(HussarSecurityContextManager.getHussarSecurityContext())
                || HussarUtils.isEmpty(HussarSecurityContextManager.getSecurityRequest())){
            // Besides the model, the context and the request, the login user itself must already
            // be on the model.
            throw new SecurityTokenException("认证失败，获取用户信息为空");
        }

        // 参数
        LoginUser loginUser = securityProviderModel.getLoginUser();

        // loginUser is already known to be present from the guard above, so this condition turns
        // on the user name and password.
        SecurityTokenException.throwBy(
                HussarUtils.isEmpty(loginUser) || HussarUtils.isEmpty(loginUser.getUserName()) || HussarUtils.isEmpty(loginUser.getPassword()),
                "认证失败，用户名密码不能为空"
        );
        // clientId is required here because the token provider later validates the client by it.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(loginUser.getClientId()), "认证失败，clientId为空！");

        // The whole LoginUser is passed to the service, so tenant, client, login type and extend
        // map are all available to the lookup.
        UserDetails userDetails = authSecurityUserDetailService.loadUserByUsername(loginUser);
        // Empty details and details without a userId give the same message, so the caller cannot
        // tell an unknown account from a wrong password.
        if (HussarUtils.isEmpty(userDetails) || HussarUtils.isEmpty(userDetails.getUserId())) {
            throw new SecurityTokenException("认证失败，账号名或密码错误");
        }
        // A login type from the service takes precedence, and the request's login type is used
        // only when the service returns none.
        if (HussarUtils.isEmpty(userDetails.getLoginType())) {
            userDetails.setLoginType(loginUser.getLoginType());
        }
        // For example, details with userId 42 and no loginId leave with loginId 42.
        if (HussarUtils.isEmpty(userDetails.getLoginId())) {
            userDetails.setLoginId(userDetails.getUserId());
        }
        // The same model is returned carrying the details, which PasswordOauth2TokenProvider reads
        // through getUserDetail.
        securityProviderModel.setUserDetail(userDetails);
        return securityProviderModel;
    }

    @Override
    public int getOrder() {
        return order;
    }

}
