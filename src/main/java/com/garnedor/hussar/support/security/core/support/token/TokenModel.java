package com.garnedor.hussar.support.security.core.support.token;

import java.util.Map;

/**
 * <p>
 * token 模型，各种 token（access token、client token 等）的公共视图
 * </p>
 *
 */
public interface TokenModel {

    /**
     * 获取 token 值
     *
     * @return token
     */
    String getToken();

    /**
     * 构建返回给客户端的 token 信息
     *
     * @return token 信息
     */
    Map<String, Object> buildTokenInfoMap();
}
