package com.garnedor.hussar.support.security.plugin.oauth2.logic.service;

import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.dto.Oauth2RequestDTO;
import com.garnedor.hussar.support.security.plugin.oauth2.config.SecurityOAuth2Config;

/**
 * <p> 安全框架OAuth2业务
 */
public interface SecurityOAuth2HandleService {

    /**
     * <p>
     * 提供Oauth2服务
     * </p>
     */
    Object oauth2Request();

    /**
     * <p>
     * 提供Oauth2服务
     * </p>
     *
     * @param oauth2RequestDTO oauth2RequestDTO
     */
    Object oauth2RequestWithRequestDTO(Oauth2RequestDTO oauth2RequestDTO);

    /**
     * <p>
     * 授权码模式
     * </p>
     */
    Object authorize(SecurityRequest securityRequest, SecurityResponse securityResponse,
                            SecurityOAuth2Config securityOAuth2Config);

    /**
     * <p>
     * 授权码模式换票模式
     * </p>
     */
    Object token(SecurityRequest securityRequest, SecurityResponse securityResponse,
                        SecurityOAuth2Config securityOAuth2Config);

    /**
     * <p>
     * 登录模式
     * </p>
     */
    Object doLogin(SecurityRequest securityRequest, SecurityResponse securityResponse,
                          SecurityOAuth2Config securityOAuth2Config);

    /**
     * <p>
     * 确认模式
     * </p>
     */
    Object doConfirm(SecurityRequest securityRequest);

    /**
     * <p>
     * 密码模式
     * </p>
     */
    Object password(SecurityRequest securityRequest, SecurityResponse securityResponse,
                           SecurityOAuth2Config securityOAuth2Config);

    /**
     * <p>
     * 密码模式和ClientToken模式获票
     * </p>
     */
    Object passwordWithRequestDTO(Oauth2RequestDTO oauth2RequestDTO, SecurityRequest securityRequest, SecurityResponse securityResponse,
                                         SecurityOAuth2Config securityOAuth2Config);

    /**
     * <p>
     * ClientToken模式获票
     * </p>
     */
    Object clientToken(SecurityRequest securityRequest, SecurityResponse securityResponse,
                              SecurityOAuth2Config securityOAuth2Config);

    /**
     * <p>
     * RefreshToken
     * </p>
     */
    Object refreshToken(SecurityRequest securityRequest);

    /**
     * <p>
     * 撤销Token
     * </p>
     */
    Object revokeToken(SecurityRequest securityRequest);

}
