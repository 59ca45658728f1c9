/*
 * Defines the model passed along the provider chain. Only the token getter is abstract; the
 * login-user and user-detail accessors default to null getters and no-op setters. A model must
 * override both the getter and the setter to actually carry either value.
 */
package com.garnedor.hussar.support.security.core.authentication.provider.model;

import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.support.security.core.support.token.TokenModel;

/**
 * 认证链中传递的模型
 */
public interface SecurityProviderModel {

    /**
     * 认证生成的token模型，没有时为null
     */
    TokenModel getTokenModel();

    /**
     * 登录用户，不携带时为null
     */
    default LoginUser getLoginUser() {
        return null;
    }

    /**
     * 设置登录用户，不携带登录用户的模型忽略
     */
    default void setLoginUser(LoginUser loginUser) {
    }

    /**
     * 用户详情，不携带时为null
     */
    default UserDetails getUserDetail() {
        return null;
    }

    /**
     * 设置用户详情，不携带用户详情的模型忽略
     */
    default void setUserDetail(UserDetails userDetail) {
    }
}
