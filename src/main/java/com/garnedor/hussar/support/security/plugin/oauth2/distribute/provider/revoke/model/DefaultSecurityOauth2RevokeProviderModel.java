/*
 * Holds the user details that the revoke provider sets; it keeps them in one field and creates no
 * token.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.model;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;

/**
 * @Description: oauth2撤销token认证实体对象
 */
public class DefaultSecurityOauth2RevokeProviderModel implements SecurityOauth2RevokeProviderModel {

    /**
     * 用户
     */
    private UserDetails userDetails;


    /**
     * 获取用户实体
     *
     * @return UserDetails
     */
    @Override
    public UserDetails getUserDetail() {
        return this.userDetails;
    }

    /**
     * 设置用户实体
     *
     * @param userDetail 用户实体
     */
    @Override
    public void setUserDetail(UserDetails userDetail) {
        // Stores the reference as given.
        this.userDetails = userDetail;
    }

    /**
     * 获取此次创建的Token，撤销时没有
     *
     * @return null
     */
    @Override
    public TokenModel getTokenModel() {
        // Revocation issues no new token, so this always returns null.
        return null;
    }
}
