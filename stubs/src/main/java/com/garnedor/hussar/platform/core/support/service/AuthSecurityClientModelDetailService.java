// Stand-in for the framework's core module: the OAuth2 client lookup that the host implements.
package com.garnedor.hussar.platform.core.support.service;

import com.garnedor.hussar.platform.core.support.service.dto.ClientModelDetails;

/**
 * 客户端信息服务（由宿主实现）。
 */
public interface AuthSecurityClientModelDetailService {

    /** 客户端不存在或密钥不符时返回 null */
    ClientModelDetails loadClientModelByClientId(String clientId, String clientSecret, String tenantCode);
}
