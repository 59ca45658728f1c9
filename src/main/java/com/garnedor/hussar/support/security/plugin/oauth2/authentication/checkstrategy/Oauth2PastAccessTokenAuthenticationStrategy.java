/*
 * Authenticates Oauth2PastAccessTokenModel tokens with the same expiry, session and client id
 * checks that are applied to access tokens. It performs no renewal or refresh and writes no
 * response headers, so a token of this kind is used unchanged until it expires.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.authentication.checkstrategy;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthenticationCheckStrategy;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;
import com.garnedor.hussar.support.security.core.support.token.session.SecuritySession;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2PastAccessTokenModel;

public class Oauth2PastAccessTokenAuthenticationStrategy  implements AuthenticationCheckStrategy {

    @Override
    public Class getClassType() {
        return Oauth2PastAccessTokenModel.class;
    }

    @Override
    public void checkStrategy(SecurityRequest securityRequest, HussarAuthentication hussarAuthentication) {
        TokenModel tokenModel = hussarAuthentication.getTokenModel();
        // The cast relies on the caller choosing this strategy by getClassType, so any other model
        // type would throw ClassCastException.
        Oauth2PastAccessTokenModel oauth2PastAccessTokenModel = (Oauth2PastAccessTokenModel) tokenModel;

        // 判断是否过期
        SecurityTokenException.throwBy(oauth2PastAccessTokenModel.obtainExpiresIn() <= 0, "认证失败，token=[" + oauth2PastAccessTokenModel.getToken() + "]过期");

        // 判断客户端id是否一致
        SecuritySession securitySession = hussarAuthentication.getSecuritySession();
        // The session check comes before the header read, so a request with an empty session is
        // reported as such even when its client id would also mismatch.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(securitySession),"认证失败， 用户会话信息为空");
        String clientId = securityRequest.getHeaderNotNull(SecurityTokenConstant.Param.client_id);
        // A header client id that differs from the token's client id fails authentication.
        SecurityTokenException.throwBy(!HussarUtils.equals(clientId, oauth2PastAccessTokenModel.getClientId()), "认证失败，token=[" + oauth2PastAccessTokenModel.getToken() + "] clientId=[" + clientId + "]不一致");
    }

}
