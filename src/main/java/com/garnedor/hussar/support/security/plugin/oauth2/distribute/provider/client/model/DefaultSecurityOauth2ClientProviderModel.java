/*
 * Holds the client token set by the client-credentials provider and returns that same object both
 * as the Oauth2ClientTokenModel and as the generic TokenModel.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model;

import com.garnedor.hussar.support.security.core.support.token.TokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.token.Oauth2ClientTokenModel;

public class DefaultSecurityOauth2ClientProviderModel implements SecurityOauth2ClientProviderModel {
    private Oauth2ClientTokenModel clientTokenModel;

    @Override
    public Oauth2ClientTokenModel getClientTokenModel() {
        return clientTokenModel;
    }

    @Override
    public void setClientTokenModel(Oauth2ClientTokenModel clientTokenModel) {
        this.clientTokenModel = clientTokenModel;
    }

    @Override
    public TokenModel getTokenModel() {
        // Returning it as TokenModel relies on Oauth2ClientTokenModel being a TokenModel, and the
        // value is null until setClientTokenModel runs.
        return clientTokenModel;
    }
}
