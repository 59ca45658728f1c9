package com.garnedor.hussar.support.security.plugin.oauth2.extend.otherauth.service;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;

/**
 * 其他方式登录处理接口
 */
public interface SecurityOAuth2SpecialHandlerService {

    /** 特殊模式登录，返回token信息 */

    ApiResponse otherSpecialToken();

}
