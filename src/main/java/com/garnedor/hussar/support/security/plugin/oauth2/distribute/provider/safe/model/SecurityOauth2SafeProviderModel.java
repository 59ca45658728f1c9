/*
 * Declares the provider model for the safe check. Besides what SecurityProviderModel requires, an
 * implementation must expose the login authorization data as a HussarAuthentication through a
 * getter and setter pair.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.safe.model;

import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;

public interface SecurityOauth2SafeProviderModel extends SecurityProviderModel {

    /**
     * 获取登录授权数据
     *
     * @return 登录授权数据
     */
    HussarAuthentication getHussarAuthentication();

    /**
     * 设置登录授权数据
     *
     * @param hussarAuthentication 登录授权数据
     */
    void setHussarAuthentication(HussarAuthentication hussarAuthentication);
}
