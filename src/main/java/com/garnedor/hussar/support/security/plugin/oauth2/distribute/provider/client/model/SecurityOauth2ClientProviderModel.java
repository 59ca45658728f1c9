/*
 * Defines the provider model for the client-credentials grant: the provider writes the generated
 * client token through the setter, and callers read it back through the getter.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model;

import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;

/**
 * 该provider的model信息
 */
public interface SecurityOauth2ClientProviderModel extends SecurityProviderModel {

    /**
     * Oauth2ClientTokenModel 用于 客户端凭证模式
     */
    Oauth2ClientTokenModel getClientTokenModel();

    /**
     * Called by ClientCredentialsOauth2TokenProvider once the token has been generated.
     */
    void setClientTokenModel(Oauth2ClientTokenModel clientTokenModel);

}
