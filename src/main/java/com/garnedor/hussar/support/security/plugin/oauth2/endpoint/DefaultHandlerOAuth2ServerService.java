/*
 * Sends both endpoint calls to one authentication distributor, using the security request and
 * response held by the context manager. For the secondary check, the DTO's password and check type
 * are placed in request-scoped attributes before distributing and removed afterwards, so they are
 * visible only while that distribution call runs.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.endpoint;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.crypto.properties.HussarEncryptProperties;
import com.garnedor.hussar.platform.core.support.service.dto.OpenSafeDTO;
import com.garnedor.hussar.support.security.core.authentication.HussarSecurityAuthenticationDistributor;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * @Description:默认处理认证与授权类
 */
public class DefaultHandlerOAuth2ServerService implements SecurityOAuth2HandleService {
    private final static Logger logger = LoggerFactory.getLogger(DefaultHandlerOAuth2ServerService.class);
    @Resource
    private HussarEncryptProperties hussarEncryptProperties;

    /**
     * 认证授权分发实例类
     */
    private final HussarSecurityAuthenticationDistributor oauth2SecurityAuthenticationDistributor;

    /**
     * The same distributor instance serves both oauth2Request and checkSafe.
     */
    public DefaultHandlerOAuth2ServerService(HussarSecurityAuthenticationDistributor oauth2SecurityAuthenticationDistributor) {
        this.oauth2SecurityAuthenticationDistributor = oauth2SecurityAuthenticationDistributor;
    }

    /**
     * 处理认证请求
     *
     * @return 认证信息
     */
    @Override
    public Object oauth2Request() {
        // Request and response are read from HussarSecurityContextManager instead of being passed
        // in, so this relies on that context already holding them for the current request.
        SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();
        SecurityResponse securityResponse = HussarSecurityContextManager.getSecurityResponse();
        logger.info("-------进入认证端点{},拦截请求进入请求:{} ", HussarOAuth2ServerEndpoint.class.getName(), securityRequest.getRequestPath());
        // The distributor's result is returned unchanged as the response body.
        return oauth2SecurityAuthenticationDistributor.distribute(securityRequest, securityResponse);
    }

    /**
     * 安全校验
     *
     * @param openSafeDTO 必要参数
     * @return 校验结果
     */
    @Override
    public Object checkSafe(OpenSafeDTO openSafeDTO) {
        SecurityRequest securityRequest = HussarSecurityContextManager.getSecurityRequest();
        SecurityResponse securityResponse = HussarSecurityContextManager.getSecurityResponse();
        // Spring's RequestContextHolder gives the attributes bound to the current thread, which
        // exist only while a web request is being handled.
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // distribute takes only the request and response, so the extra check inputs travel as
        // request attributes.
        requestAttributes.setAttribute(SecurityTokenConstant.Param.password, openSafeDTO.getPassword(), RequestAttributes.SCOPE_REQUEST);
        requestAttributes.setAttribute(SecurityTokenConstant.Param.check_type, openSafeDTO.getCheckType(), RequestAttributes.SCOPE_REQUEST);
        logger.info("-------进入二次认证{},拦截请求进入请求:{} ", HussarOAuth2ServerEndpoint.class.getName(), securityRequest.getRequestPath());
        ApiResponse requestApiResponse = oauth2SecurityAuthenticationDistributor.distribute(securityRequest, securityResponse);
        // Cleanup runs only after distribute returns; if it throws, these lines are skipped and
        // the attributes remain until the request scope ends.
        requestAttributes.removeAttribute(SecurityTokenConstant.Param.password, RequestAttributes.SCOPE_REQUEST);
        requestAttributes.removeAttribute(SecurityTokenConstant.Param.check_type, RequestAttributes.SCOPE_REQUEST);
        return requestApiResponse;
    }
}
