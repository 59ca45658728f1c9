/*
 * Authenticates Oauth2ClientTokenModel tokens in three steps. It rejects an expired token, then a
 * client_id header that differs from the token's client, and then any request path that is not
 * listed in the token's permissions.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.authentication.checkstrategy;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthenticationCheckStrategy;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;

import java.util.List;

/**
 * 客户端模式权限认证检测
 *
 */
public class Oauth2ClientTokenAuthenticationStrategy implements AuthenticationCheckStrategy {

    @Override
    public Class getClassType() {
        return Oauth2ClientTokenModel.class;
    }

    @Override
    public void checkStrategy(SecurityRequest securityRequest, HussarAuthentication hussarAuthentication) {
        TokenModel tokenModel = hussarAuthentication.getTokenModel();
        // The cast depends on dispatch by getClassType; any other token model throws
        // ClassCastException.
        Oauth2ClientTokenModel oauth2ClientTokenModel = (Oauth2ClientTokenModel) tokenModel;

        // 判断是否过期
        SecurityTokenException.throwBy(oauth2ClientTokenModel.obtainExpiresIn() <= 0, "认证失败，token=[" + oauth2ClientTokenModel.getToken() + "]过期");

        // 判断客户端id是否一致
        String clientId = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_id);
        // The header value must equal the client id stored in the token, or the request fails
        // before the permission check.
        SecurityTokenException.throwBy(!HussarUtils.equals(clientId, oauth2ClientTokenModel.getClientId()),
                "认证失败，token=[" + tokenModel.getToken() + "] clientId=[" + clientId + "]不一致");

        // 判断请求地址是否允许访问
        List<String> permissionList = oauth2ClientTokenModel.permissions;
        // Matching is an exact string lookup with contains, so a permission "/api/a" allows only
        // "/api/a" and not "/api/a/1". A null or empty list rejects every path.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(permissionList) || !permissionList.contains(securityRequest.getRequestPath()),
                "请求失败，clientId=[" + oauth2ClientTokenModel.clientId + "]无权访问url=[" + securityRequest.getRequestPath() + "]");
    }
}
