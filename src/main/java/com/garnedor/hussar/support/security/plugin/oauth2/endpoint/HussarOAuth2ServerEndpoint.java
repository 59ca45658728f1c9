/*
 * Exposes two web endpoints that hand straight off to the injected SecurityOAuth2HandleService: a
 * wildcard under /oauth2/ for login authentication and a POST for the secondary check. No logic
 * runs here, so behaviour changes by supplying another service implementation.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.endpoint;

import com.garnedor.hussar.platform.core.support.service.dto.OpenSafeDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "认证模块")
@RestController
public class HussarOAuth2ServerEndpoint {
    private final static Logger logger = LoggerFactory.getLogger(HussarOAuth2ServerEndpoint.class);

    /**
     * 默认处理认证类
     */
    private final SecurityOAuth2HandleService securityOAuth2HandleService;

    public HussarOAuth2ServerEndpoint(SecurityOAuth2HandleService securityOAuth2HandleService) {
        this.securityOAuth2HandleService = securityOAuth2HandleService;
    }

    /**
     * 登录认证端点
     *
     * @return 认证结果
     */
    @ApiOperation(value = "登录认证", notes = "登录认证")
    @RequestMapping("/oauth2/*")
    public Object request() {
        // With no method attribute, every HTTP method is accepted, and the wildcard matches a
        // single path segment such as /oauth2/token.
        return securityOAuth2HandleService.oauth2Request();
    }

    /**
     * 二次认证端点
     *
     * @param openSafeDTO 必要参数
     * @return 校验结果
     */
    @PostMapping("/checkSafe/openSafe")
    public Object checkSafe(@RequestBody OpenSafeDTO openSafeDTO) {
        // Spring binds the JSON body to OpenSafeDTO before this call.
        return securityOAuth2HandleService.checkSafe(openSafeDTO);
    }

}
