/*
 * Adds three values to the general provider model: the new OAuth2 access token model and the old
 * token and tenant code. Each value has a getter and a setter.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange.model;

import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2AccessTokenModel;

public interface SecurityOauth2TokenExchangeProviderModel extends SecurityProviderModel {

    void setAccessTokenModel(Oauth2AccessTokenModel accessTokenModel);

    void setOldTenantCode(String code);

    Oauth2AccessTokenModel getAccessTokenModel();

    String getOldToken();

    void setOldToken(String oldToken);

    String getOldTenantCode();
}
