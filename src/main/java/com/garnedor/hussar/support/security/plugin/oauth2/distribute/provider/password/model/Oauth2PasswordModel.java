/*
 * Pairs an OAuth2 client model with a user's details as one intermediate object for the password
 * grant. The pair can be set together through the two-argument constructor, or set one at a time
 * through the setters after the no-argument constructor.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.model;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.model.Oauth2ClientModel;

/**
 * @about oauth2密码模式通过token的中间对象model
 *
 */

public class Oauth2PasswordModel {

    /**
     * 用户详细信息
     */
    private UserDetails userDetail;

    /**
     * 客户端信息
     */
    private Oauth2ClientModel oauth2ClientModel;

    /**
     * Leaves both fields null until the setters are called.
     */
    public Oauth2PasswordModel() {

    }

    /**
     * The client model comes first and the user details second, which is the reverse of the field
     * order.
     */
    public Oauth2PasswordModel(Oauth2ClientModel oauth2ClientModel, UserDetails userDetail) {
        this.userDetail = userDetail;
        this.oauth2ClientModel = oauth2ClientModel;
    }

    public Oauth2ClientModel getOauth2ClientModel() {
        return oauth2ClientModel;
    }

    public void setOauth2ClientModel(Oauth2ClientModel oauth2ClientModel) {
        this.oauth2ClientModel = oauth2ClientModel;
    }

    public UserDetails getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetails userDetail) {
        this.userDetail = userDetail;
    }
}
