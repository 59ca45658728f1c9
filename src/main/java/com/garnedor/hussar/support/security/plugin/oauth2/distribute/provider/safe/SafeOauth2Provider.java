/*
 * Checks the password of a second authentication and, on success, stamps an expiry time for it on
 * the user's session. It reads the LoginUser and previous HussarAuthentication from the model and
 * asks AuthSecurityUserDetailService to verify the password. It then writes now plus the
 * configured timeout under a fixed session key and saves the session's extension map through
 * HussarOauth2TokenService. A failed check throws HussarException.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.safe;

import com.garnedor.hussar.platform.core.support.service.AuthSecurityUserDetailService;
import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.support.exception.HussarException;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.provider.AbstractHussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.support.token.model.SecurityTokenModel;
import com.garnedor.hussar.support.security.core.support.token.model.UpdateSecuritySessionModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.safe.model.SecurityOauth2SafeProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.service.HussarOauth2TokenService;

/**
 * @Description: oauth2二次认证验证对象
 */
public class SafeOauth2Provider extends AbstractHussarSecurityExtendProvider {


    /**
     * Verifies the retried password.
     */
    private final AuthSecurityUserDetailService authSecurityUserDetailService;

    /**
     * Persists the changed session after a successful check.
     */
    private final HussarOauth2TokenService hussarOauth2TokenService;


    /**
     * oauth2二次认证
     *
     */
    public SafeOauth2Provider(AuthSecurityUserDetailService authSecurityUserDetailService, HussarOauth2TokenService hussarOauth2TokenService) {
        this.authSecurityUserDetailService = authSecurityUserDetailService;
        this.hussarOauth2TokenService = hussarOauth2TokenService;
    }


    /**@Description   二次认证验证
     *@param securityProviderModel
     *@return boolean
     **/
    @Override
    public boolean support(SecurityProviderModel securityProviderModel) {
        // Accepts every model; doProvider casts it to SecurityOauth2SafeProviderModel.
        return true;
    }

    /**@Description   二次验证密码
     *@param securityProviderModel
     *@return SecurityProviderModel
     **/
    @Override
    public SecurityProviderModel doProvider(SecurityProviderModel securityProviderModel) {

        // Session key under which the second-authentication expiry, in epoch milliseconds, is
        // stored.
        String timeKey = "SAFE_AUTH_SAVE_KEY_";

        //获取二次验证缓存时间
        HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();

        //获取二次验证的密码
        SecurityOauth2SafeProviderModel securityOauth2SafeProviderModel = (SecurityOauth2SafeProviderModel) securityProviderModel;

        // The model must already carry a LoginUser and a HussarAuthentication, as set by
        // SafeLoginUserProvider.
        LoginUser loginUser = securityOauth2SafeProviderModel.getLoginUser();
        // 验证账号密码
        Boolean isValid = authSecurityUserDetailService.checkUserPassword(loginUser.getPassword());

        HussarAuthentication hussarAuthentication = securityOauth2SafeProviderModel.getHussarAuthentication();

        if(isValid){
            //设置到缓存中
            SecuritySession securitySession = hussarAuthentication.getSecuritySession();

            // The configured timeout is in seconds and is scaled to milliseconds: with a timeout
            // of 300 and a current time of 1000000 ms, the stored expiry is 1000000 + 300000 =
            // 1300000.
            long safeExpiresTime = System.currentTimeMillis() + hussarSecurityProperties.getCheckSafe().getTimeOut() * 1000L;

            //添加到缓存中
            securitySession.set(timeKey,safeExpiresTime);

            // The token model is built from the session so the update targets that same stored
            // session.
            SecurityTokenModel securityTokenModel = new SecurityTokenModel(securitySession);

            // Only the extendsMap entry is listed for update; it carries the whole extension map,
            // including the new expiry key.
            UpdateSecuritySessionModel updateSecuritySessionModel = new UpdateSecuritySessionModel();

            //设置操作键值
            updateSecuritySessionModel.addUpdateSecuritySession("extendsMap",securitySession.getExtendsMap());

            hussarOauth2TokenService.updateSecuritySession(securityTokenModel,updateSecuritySessionModel);

            return securityOauth2SafeProviderModel;
        }

        // Reached only when the password check returns false.
        throw new HussarException("密码错误，二次认证失败");
    }



    /**@Description   排序
     *@return int
     **/
    @Override
    public int getOrder() {
        return order;
    }



}
