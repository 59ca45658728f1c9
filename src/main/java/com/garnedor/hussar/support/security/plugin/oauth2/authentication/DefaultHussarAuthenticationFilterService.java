/*
 * Runs the OAuth2 request security steps, which share state only through the thread's security
 * context. obtainAuthentication turns the request's token, client id, tenant, login type and
 * device into an authentication and stores it there. authenticate, authority and authCustomer each
 * read that authentication back. authenticate checks it with the strategy keyed by its token model
 * class, authority runs every authority strategy against the HandlerMethod kept in the context,
 * and authCustomer runs the customer strategies in ascending order. When nothing was stored,
 * authenticate throws while authority and authCustomer return without checking anything.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.authentication;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthentication;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthenticationFilterService;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthenticationCheckStrategy;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthenticationCustomerStrategy;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthorityCheckStrategy;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.SecurityCheckTokenModel;
import com.garnedor.hussar.support.security.core.constants.SecurityTokenConstant;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.utils.SecurityUtils;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.HussarOauth2TokenManager;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.web.method.HandlerMethod;

/**
 * 身份校验过滤服务默认实现
 *
 */
public class DefaultHussarAuthenticationFilterService implements HussarAuthenticationFilterService {

    /**
     * Used twice: to pull the access token out of the request, and to resolve a token model into a
     * HussarAuthentication.
     */
    private final HussarOauth2TokenManager hussarOauth2TokenManager;

    /**
     * token模型-身份校验 接口实现map
     */
    private Map<String, AuthenticationCheckStrategy> authenticationTokenCheckStrategyMap = new HashMap<>();

    /**
     * 授权校验策略接口实现
     */
    private List<AuthorityCheckStrategy> authorityCheckStrategyList;

    /**
     * 校验适配类
     */
    private List<AuthenticationCustomerStrategy> customizersIntersceptorList;

    /**
     * Builds the lookup state once; the authority list is kept as given, so its order is the order
     * in which authority checks run.
     */
    public DefaultHussarAuthenticationFilterService(HussarOauth2TokenManager hussarOauth2TokenManager,
                                                    List<AuthenticationCheckStrategy> authenticationCheckStrategyList,
                                                    List<AuthorityCheckStrategy> authorityCheckStrategyList,
                                                    ObjectProvider<AuthenticationCustomerStrategy> customizersObjectProvider) {
        this.hussarOauth2TokenManager = hussarOauth2TokenManager;
        initAuthenticationTokenCheckStrategyMap(authenticationCheckStrategyList);
        this.authorityCheckStrategyList = authorityCheckStrategyList;
        // Sorted ascending by order(), so a strategy with order 1 runs before one with order 5;
        // with no such beans the list is empty and authCustomer does nothing.
        this.customizersIntersceptorList = customizersObjectProvider
                .stream()
                .sorted(Comparator.comparing(AuthenticationCustomerStrategy::order))
                .collect(Collectors.toList());
    }

    /**
     * 初始化身份校验接口实现map
     *
     * @param authenticationCheckStrategyList
     */
    private void initAuthenticationTokenCheckStrategyMap(List<AuthenticationCheckStrategy> authenticationCheckStrategyList) {
        // With a null or empty list the map stays empty, and authenticate then rejects every token
        // model as unsupported.
        if (HussarUtils.isEmpty(authenticationCheckStrategyList)) {
            return;
        }
        for (AuthenticationCheckStrategy strategy : authenticationCheckStrategyList) {
            // Keyed by the fully qualified name of getClassType(); if two strategies report the
            // same class, the one later in the list replaces the earlier.
            authenticationTokenCheckStrategyMap.put(strategy.getClassType().getName(), strategy);
        }
    }

    /**
     * 校验token
     * <p>
     * 校验逻辑
     * 1.判断token是否存在
     * 2.根据身份认证模型的类型选择认证策略进行校验
     *
     * @param securityRequest
     * @param securityResponse
     */
    @Override
    public void authenticate(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        //请求中是否携带 accessToken
        String accessToken = hussarOauth2TokenManager.getOauth2TokenFromRequest(securityRequest);
        // Fails before the context is read, so a request with no token never reaches strategy
        // selection.
        SecurityTokenException.throwBy(HussarUtils.isEmpty(accessToken), "请求失败,未传递token=[" + accessToken + "]");
        //获取身份认证模型
        HussarAuthentication hussarAuthentication = HussarSecurityContextManager.getHussarSecurityContext().getHussarAuthentication();
        //判断是否为空
        if (HussarUtils.isEmpty(hussarAuthentication) ||
                HussarUtils.isEmpty(hussarAuthentication.getTokenModel())) {
            // A token was sent but obtainAuthentication stored no authentication, or the stored
            // one has no token model.
            throw new SecurityTokenException("请求失败，token=[" + accessToken + "]无效");
        }

        //认证方法
        AuthenticationCheckStrategy authenticationCheckStrategy = getAuthenticationTokenCheckStrategy(hussarAuthentication.getTokenModelClass());
        //校验，如果方法为空
        if (HussarUtils.isEmpty(authenticationCheckStrategy)) {
            // No strategy is registered for this token model's class name.
            throw new SecurityTokenException("认证失败，不支持此种认证方式，" + hussarAuthentication.getTokenModelClass().getName());
        }
        //校验是否存在异常，异常直接抛出
        authenticationCheckStrategy.checkStrategy(securityRequest, hussarAuthentication);
        //认证模型存入线程域
        HussarSecurityContextManager.getHussarSecurityContext().setHussarAuthentication(hussarAuthentication);
    }

    /**
     * Returns silently when there is no authentication, no handler stored under HANDLER_KEY, or no
     * authority strategies, so such requests pass without authority checks.
     */
    @Override
    public void authority(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        HussarAuthentication hussarAuthentication = HussarSecurityContextManager.getHussarSecurityContext().getHussarAuthentication();
        Object handler = HussarSecurityContextManager.getHussarSecurityContext()
                .getExtendMapByKey(SecurityTokenConstant.FilterConstant.HANDLER_KEY);
        //判断是否为空
        if (HussarUtils.isEmpty(hussarAuthentication) ||
                HussarUtils.isEmpty(handler) ||
                HussarUtils.isEmpty(authorityCheckStrategyList)) {
            return;
        }
        // Other handler types get no checks. Strategies run in list order, and the first one that
        // throws stops the rest.
        if (handler instanceof HandlerMethod) {
            authorityCheckStrategyList.stream().forEach(strategy ->
                    strategy.checkStrategy(securityRequest, (HandlerMethod) handler, hussarAuthentication));
        }
    }

    /**
     * Never throws for a missing token or client id; it simply leaves the context untouched, which
     * makes authenticate fail later.
     */
    @Override
    public void obtainAuthentication(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        String accessToken = hussarOauth2TokenManager.getOauth2TokenFromRequest(securityRequest);
        String clientId = securityRequest.getHeader(SecurityTokenConstant.Param.client_id);
        String tenantCode = securityRequest.getHeader(SecurityTokenConstant.Param.tenant_code);
        // Login type comes from a request parameter and falls back to DEFAULT_LOGIN_TYPE when
        // absent.
        String loginType = securityRequest.getParam(SecurityTokenConstant.LoginTypeConstant.LOGIN_TYPE_HEADER_KEY, SecurityTokenConstant.LoginTypeConstant.DEFAULT_LOGIN_TYPE);
        String device = SecurityUtils.getDevice(securityRequest);

        // A missing tenant_code header is treated as tenant "0".
        if (HussarUtils.isEmpty(tenantCode)) {
            tenantCode = "0";
        }

        // Both the token and the client_id header are required to look up the authentication.
        if (HussarUtils.isEmpty(accessToken) || HussarUtils.isEmpty(clientId)) {
            return;
        }
        SecurityCheckTokenModel securityCheckTokenModel = new SecurityCheckTokenModel();
        securityCheckTokenModel.setTenantCode(tenantCode);
        securityCheckTokenModel.setToken(accessToken);
        securityCheckTokenModel.setDevice(device);
        securityCheckTokenModel.setClientId(clientId);
        securityCheckTokenModel.setLoginType(loginType);
        // The stored value is whatever the token manager returns for this model, which is what the
        // other three steps read.
        HussarAuthentication hussarAuthentication = hussarOauth2TokenManager.getHussarAuthentication(securityCheckTokenModel);
        HussarSecurityContextManager.getHussarSecurityContext().setHussarAuthentication(hussarAuthentication);
    }

    /**
     * Each customer strategy runs in ascending order; an exception from one stops the later ones.
     */
    @Override
    public void authCustomer(SecurityRequest securityRequest, SecurityResponse securityResponse) {
        //获取身份认证模型
        HussarAuthentication hussarAuthentication = HussarSecurityContextManager.getHussarSecurityContext().getHussarAuthentication();
        //判断是否为空
        if (HussarUtils.isEmpty(hussarAuthentication) ||
                HussarUtils.isEmpty(customizersIntersceptorList)) {
            return;
        }
        customizersIntersceptorList.forEach(strategy -> strategy.checkStrategy(securityRequest, hussarAuthentication));
    }

    /**
     * Returns the strategy registered under clz's fully qualified name, or null when none is
     * registered.
     */
    private AuthenticationCheckStrategy getAuthenticationTokenCheckStrategy(Class clz) {
        if (!HussarUtils.isEmpty(authenticationTokenCheckStrategyMap) && authenticationTokenCheckStrategyMap.containsKey(clz.getName())) {
            return authenticationTokenCheckStrategyMap.get(clz.getName());
        }
        return null;
    }
}
