package com.garnedor.hussar.support.security.core.interceptor;

import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthenticationFilterService;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.HussarSecurityContext;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.context.model.ServletSecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.ServletSecurityResponse;
import com.garnedor.hussar.support.security.plugin.oauth2.service.AbstractUserAuthorizationReloader;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 请求拦截：绑定安全上下文，并对认证端点以外的请求做身份认证与授权校验
 */
public class HussarSecurityInterceptor implements HandlerInterceptor {

    /**
     * 不做认证的地址：认证端点与错误页
     */
    private static final List<String> IGNORE_PATHS = Arrays.asList("/oauth2/**", "/error");

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    private final HussarAuthenticationFilterService hussarAuthenticationFilterService;

    private final ObjectProvider<AbstractUserAuthorizationReloader> userAuthorizationReloaderProvider;

    public HussarSecurityInterceptor(HussarAuthenticationFilterService hussarAuthenticationFilterService,
                                     ObjectProvider<AbstractUserAuthorizationReloader> userAuthorizationReloaderProvider) {
        this.hussarAuthenticationFilterService = hussarAuthenticationFilterService;
        this.userAuthorizationReloaderProvider = userAuthorizationReloaderProvider;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        SecurityRequest securityRequest = new ServletSecurityRequest(request);
        SecurityResponse securityResponse = new ServletSecurityResponse(response);
        HussarSecurityContext hussarSecurityContext = new HussarSecurityContext();
        hussarSecurityContext.setSecurityRequest(securityRequest);
        hussarSecurityContext.setSecurityResponse(securityResponse);
        hussarSecurityContext.setExtendMap(SecurityTokenConstant.FilterConstant.HANDLER_KEY, handler);
        HussarSecurityContextManager.setHussarSecurityContext(hussarSecurityContext);

        String requestPath = securityRequest.getRequestPath();
        // Matches against the path with the context path removed, so the patterns work whatever
        // the application's context path is.
        if (IGNORE_PATHS.stream().anyMatch(pattern -> PATH_MATCHER.match(pattern, requestPath))) {
            return true;
        }
        try {
            // The four stages get the same request and response; a RuntimeException from any stage
            // skips the later stages and goes to the catch block.
            hussarAuthenticationFilterService.obtainAuthentication(securityRequest, securityResponse);
            hussarAuthenticationFilterService.authenticate(securityRequest, securityResponse);
            hussarAuthenticationFilterService.authority(securityRequest, securityResponse);
            hussarAuthenticationFilterService.authCustomer(securityRequest, securityResponse);
            // 权限变更后刷新当前用户
            HussarAuthentication hussarAuthentication = hussarSecurityContext.getHussarAuthentication();
            // The reload runs only after all four stages pass and only when a token model exists;
            // ifAvailable does nothing when no AbstractUserAuthorizationReloader bean is present.
            if (hussarAuthentication != null && hussarAuthentication.getTokenModel() != null) {
                String token = hussarAuthentication.getTokenModel().getToken();
                userAuthorizationReloaderProvider.ifAvailable(reloader -> reloader.reload(token));
            }
        } catch (RuntimeException e) {
            // preHandle抛出异常时afterCompletion不会执行，这里清除上下文
            HussarSecurityContextManager.clear();
            // Rethrowing lets Spring's exception handling, such as HussarSecurityExceptionAdvice,
            // build the error response.
            throw e;
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Runs for every request whose preHandle returned true, including ignored paths, so the
        // thread-local context never outlives its request.
        HussarSecurityContextManager.clear();
    }
}
