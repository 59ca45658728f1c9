/*
 * Validates an OAuth2 client against the record loaded by clientId, clientSecret and tenantCode,
 * and builds the Oauth2ClientModel that the concrete token providers hand to token generation.
 * Subclasses pass the client detail service to the constructor and call checkClientModel from
 * their doProvider. For every grant type except revoke_token, the client must have a contract
 * scope and must list the requested grant type. Token lifetimes use the per-client value unless it
 * is zero, in which case they fall back to the global oauth2 settings.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider;

import com.garnedor.hussar.platform.core.support.service.AuthSecurityClientModelDetailService;
import com.garnedor.hussar.platform.core.support.service.dto.ClientModelDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.provider.AbstractHussarSecurityExtendProvider;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;

import java.util.Arrays;

/**
 * 用于获取 clientModel 的抽象provider
 */
public abstract class AbstractOauth2TokenProvider extends AbstractHussarSecurityExtendProvider {
    /**
     * Lookup for stored client records, shared by all subclasses through checkClientModel.
     */
    private final AuthSecurityClientModelDetailService authSecurityClientModelDetailService;
    protected AbstractOauth2TokenProvider(AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        this.authSecurityClientModelDetailService = authSecurityClientModelDetailService;
    }

    /**
     * 检查 clientId、clientSecret、tenantCode 是否存在，grantType 是否匹配，scope 是否为空
     * @return client model
     * @throws SecurityTokenException 校验不通过时抛出
     */
    public Oauth2ClientModel checkClientModel(String clientId, String clientSecret, String tenantCode, String grantType, String scope) {
        // Read up front because both timeout fallbacks below need the global oauth2 settings.
        HussarSecurityProperties hussarSecurityProperties = HussarSecurityContextManager.getHussarSecurityProperties();

        // The id, secret and tenant are all passed to the lookup, and an empty result is reported
        // as an unknown clientId.
        ClientModelDetails clientModelDetails = authSecurityClientModelDetailService.loadClientModelByClientId(
                clientId, clientSecret, tenantCode
        );
        if (HussarUtils.isEmpty(clientModelDetails)) {
            throw new SecurityTokenException(grantType + "认证失败，clientId=[" + clientId + "]，不存在");
        }

        // 撤销 token 时不校验 scope 与授权模式
        if (!SecurityTokenConstant.GrantType.revoke_token.equalsIgnoreCase(grantType)) {
            if (HussarUtils.isEmpty(clientModelDetails.getContractScope())) {
                throw new SecurityTokenException(grantType + "认证失败，clientId=[" + clientId + "]，未设置权限类型scope");
            }
            if (HussarUtils.isEmpty(clientModelDetails)) {
                throw new SecurityTokenException(grantType + "认证失败，client_id或client_secret错误");
            }
            /*
             * 校验是否有对应的模式 比如：客户端 admin的模式有 client_credentials、password 所以这里我们要验证是不是传入的客户端
             */
            String[] grantTypes = clientModelDetails.getGrantTypes();
            // The match ignores case, so a client storing "PASSWORD" accepts a request for
            // "password".
            boolean isGrantType = Arrays.stream(grantTypes).anyMatch(sp -> (sp.equalsIgnoreCase(grantType)));
            if (!isGrantType) {
                throw new SecurityTokenException(grantType + "认证失败，此clientId=" + clientId + ",不支持[" + grantType + "]模式");
            }
        }
        // This is read outside the grant-type branch, so for revoke_token an empty contract scope
        // is still copied into the model.
        String[] contractScope = clientModelDetails.getContractScope();
        // 先用数据库里每个应用专用的失效时间
        long accessTokenValidTime = clientModelDetails.getAccessTokenValidTime();
        // Zero means not configured. With a stored 0 and a global access timeout of 7200, the
        // result is 7200, while a stored 3600 is kept as 3600.
        if (accessTokenValidTime == 0) {
            // 没配就用yml全局默认的
            accessTokenValidTime = hussarSecurityProperties.getOauth2().getAccessTokenTimeout();
        }
        // 先用数据库里每个应用专用的失效时间
        long refreshTokenValidTime = clientModelDetails.getRefreshTokenValidTime();
        // The refresh lifetime follows the same zero-means-global rule as the access lifetime.
        if (refreshTokenValidTime == 0) {
            // 没配就用yml全局默认的
            refreshTokenValidTime = hussarSecurityProperties.getOauth2().getRefreshTokenTimeout();
        }


        // The tenant, id and secret come from the caller's arguments, not the record, and the
        // grant types are the client's full stored list rather than only the requested one.
        Oauth2ClientModel oauth2ClientModel = new Oauth2ClientModel(
                tenantCode,
                clientId,
                clientSecret,
                contractScope,
                clientModelDetails.getAllowUrl(),
                accessTokenValidTime,
                refreshTokenValidTime,
                clientModelDetails.getGrantTypes());
        return oauth2ClientModel;
    }
}
