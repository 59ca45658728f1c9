package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model;

import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;

/**
 * @Description: oauth2实体模型
 */
public interface SecurityOauth2RevokeProviderModel extends SecurityProviderModel {

}
