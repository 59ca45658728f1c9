package com.garnedor.hussar.support.security.plugin.oauth2.endpoint;

import com.garnedor.hussar.platform.core.support.service.dto.OpenSafeDTO;

/**
 * @Description: 默认处理认证与授权类
 */
public interface SecurityOAuth2HandleService {

    /**
     * 处理认证请求
     *
     * @return 认证信息
     */
    Object oauth2Request();

    /**
     * 安全校验
     * @param openSafeDTO 必要参数
     * @return 校验结果
     */
    Object checkSafe(OpenSafeDTO openSafeDTO);
}
