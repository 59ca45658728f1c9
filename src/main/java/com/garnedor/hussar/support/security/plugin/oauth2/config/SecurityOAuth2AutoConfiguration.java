/*
 * Builds the oauth2 security plugin's beans and wires them through method parameters, since
 * proxyBeanMethods = false stops one @Bean method from calling another. Configuration, the token
 * creator and one SecurityTokenPersistence sit at the bottom, with the session manager, login
 * service, oauth2 persistence and oauth2 token manager and service stacked on them. Grant-type
 * providers feed six authentication managers, which the distributor collects by type for the
 * endpoint. Authentication and authority check strategies are collected into the filter service,
 * which the interceptor calls for every path. The host must supply CacheManager, the user and
 * client detail services, the authority service and the encryption properties.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.config;

import com.garnedor.hussar.platform.core.crypto.properties.HussarEncryptProperties;
import com.garnedor.hussar.platform.core.support.service.AuthSecurityClientModelDetailService;
import com.garnedor.hussar.platform.core.support.service.AuthSecurityUserDetailService;
import com.garnedor.hussar.support.security.core.authentication.AbstractSecurityAuthenticationManager;
import com.garnedor.hussar.support.security.core.authentication.HussarAuthenticationFilterService;
import com.garnedor.hussar.support.security.core.authentication.HussarSecurityAuthenticationDistributor;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthenticationCheckStrategy;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthenticationCustomerStrategy;
import com.garnedor.hussar.support.security.core.authentication.checkstrategy.AuthorityCheckStrategy;
import com.garnedor.hussar.support.security.core.config.HussarSecurityProperties;
import com.garnedor.hussar.support.security.core.context.manager.HussarSecurityContextManager;
import com.garnedor.hussar.support.security.core.interceptor.HussarSecurityExceptionAdvice;
import com.garnedor.hussar.support.security.core.interceptor.HussarSecurityInterceptor;
import com.garnedor.hussar.support.security.core.support.service.HussarSecurityAuthorityService;
import com.garnedor.hussar.support.security.core.support.token.DefaultSecurityTokenService;
import com.garnedor.hussar.support.security.core.support.token.SecurityTokenService;
import com.garnedor.hussar.support.security.core.support.token.creator.DefaultSecurityTokenCreator;
import com.garnedor.hussar.support.security.core.support.token.creator.SecurityTokenCreator;
import com.garnedor.hussar.support.security.core.support.token.manager.DefaultSecurityTokenManager;
import com.garnedor.hussar.support.security.core.support.token.manager.SecurityTokenManager;
import com.garnedor.hussar.support.security.core.support.token.persistence.DefaultSecurityTokenPersistence;
import com.garnedor.hussar.support.security.core.support.token.persistence.SecurityTokenPersistence;
import com.garnedor.hussar.support.security.plugin.oauth2.authentication.DefaultHussarAuthenticationFilterService;
import com.garnedor.hussar.support.security.plugin.oauth2.authentication.authority.CheckPermissionAuthorityCheckStrategy;
import com.garnedor.hussar.support.security.plugin.oauth2.authentication.authority.CheckRoleAuthorityCheckStrategy;
import com.garnedor.hussar.support.security.plugin.oauth2.authentication.authority.CheckSafeAuthorityCheckStrategy;
import com.garnedor.hussar.support.security.plugin.oauth2.authentication.authority.CheckZeroTrustAuthorityCheckStrategy;
import com.garnedor.hussar.support.security.plugin.oauth2.authentication.checkstrategy.Oauth2AccessTokenAuthenticationStrategy;
import com.garnedor.hussar.support.security.plugin.oauth2.authentication.checkstrategy.Oauth2ClientTokenAuthenticationStrategy;
import com.garnedor.hussar.support.security.plugin.oauth2.authentication.checkstrategy.Oauth2PastAccessTokenAuthenticationStrategy;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager.Oauth2ClientCredentialsAuthenticationManager;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager.Oauth2PasswordAuthenticationManager;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager.Oauth2RefreshTokenAuthenticationManager;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager.Oauth2RevokeTokenAuthenticationManager;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager.Oauth2SafeAuthenticationManager;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.manager.Oauth2TokenExchangeAuthenticationManager;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.client.ClientCredentialsOauth2TokenProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.PasswordLoginUserProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.PasswordOauth2TokenProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.password.PasswordUserDetailProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.refresh.RefreshOauth2TokenProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.revoke.RevokeOauth2TokenProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.safe.SafeLoginUserProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.safe.SafeOauth2Provider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange.TokenExchangeLoginUserProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange.TokenExchangeOauth2TokenProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.distribute.provider.tokenexchange.TokenExchangeUserDetailProvider;
import com.garnedor.hussar.support.security.plugin.oauth2.endpoint.DefaultHandlerOAuth2ServerService;
import com.garnedor.hussar.support.security.plugin.oauth2.endpoint.HussarOAuth2ServerEndpoint;
import com.garnedor.hussar.support.security.plugin.oauth2.endpoint.SecurityOAuth2HandleService;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.DefaultHussarSecurityOauthListener;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.HussarSecurityOauthListener;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.DefaultHussarOauth2TokenManager;
import com.garnedor.hussar.support.security.plugin.oauth2.manager.HussarOauth2TokenManager;
import com.garnedor.hussar.support.security.plugin.oauth2.persistence.DefaultOauth2TokenPersistence;
import com.garnedor.hussar.support.security.plugin.oauth2.persistence.Oauth2TokenPersistence;
import com.garnedor.hussar.support.security.plugin.oauth2.service.AbstractUserAuthorizationReloader;
import com.garnedor.hussar.support.security.plugin.oauth2.service.DefaultGetLoginUserService;
import com.garnedor.hussar.support.security.plugin.oauth2.service.DefaultHussarOauth2TokenService;
import com.garnedor.hussar.support.security.plugin.oauth2.service.DefaultHussarSecurityAuthoritySyncResourceService;
import com.garnedor.hussar.support.security.plugin.oauth2.service.HussarOauth2TokenService;
import com.garnedor.hussar.support.security.plugin.oauth2.service.SM2PasswordEncryptServiceImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * oauth2 安全插件的自动配置：创建令牌存储、令牌管理、认证分发、认证与授权校验、拦截器等组件。
 * 宿主需提供 CacheManager、SpringContextUtil、HussarEncryptProperties、AuthSecurityUserDetailService、
 * AuthSecurityClientModelDetailService 与 HussarSecurityAuthorityService。
 */
@Configuration(proxyBeanMethods = false)
public class SecurityOAuth2AutoConfiguration {

    // -----------------
    // 配置与令牌存储
    // -----------------

    @Bean
    public HussarSecurityProperties hussarSecurityProperties() {
        // Spring hands this instance to every bean that asks for HussarSecurityProperties, so the
        // statically held object and the injected one are the same.
        HussarSecurityProperties hussarSecurityProperties = new HussarSecurityProperties();
        // 配置在绑定后随同一对象生效，静态持有供请求外使用
        HussarSecurityContextManager.setHussarSecurityProperties(hussarSecurityProperties);
        return hussarSecurityProperties;
    }

    /**
     * One creator serves both the login service and the oauth2 token manager, so security tokens
     * and oauth2 tokens come from the same generator.
     */
    @Bean
    public SecurityTokenCreator securityTokenCreator() {
        return new DefaultSecurityTokenCreator();
    }

    /**
     * The single persistence instance is shared by the session manager, the login service, the
     * oauth2 persistence and the permission check strategy, so they all use one cache and one
     * lock.
     */
    @Bean
    public SecurityTokenPersistence securityTokenPersistence(CacheManager cacheManager, HussarSecurityProperties hussarSecurityProperties,
                                                             HussarSecurityAuthorityService hussarSecurityAuthorityService) {
        return new DefaultSecurityTokenPersistence(cacheManager, hussarSecurityProperties, hussarSecurityAuthorityService);
    }

    /**
     * The manager adds no state of its own; all reads and writes go to the persistence above.
     */
    @Bean
    public SecurityTokenManager securityTokenManager(SecurityTokenPersistence securityTokenPersistence) {
        return new DefaultSecurityTokenManager(securityTokenPersistence);
    }

    /**
     * Optional is empty when no bean of the listener type exists, so the login service does not
     * need one to start.
     */
    @Bean
    public SecurityTokenService securityTokenService(SecurityTokenCreator securityTokenCreator, SecurityTokenPersistence securityTokenPersistence,
                                                     Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        return new DefaultSecurityTokenService(securityTokenCreator, securityTokenPersistence, hussarSecurityOauthListener);
    }

    /**
     * Gets the same CacheManager and SecurityTokenPersistence, so oauth2 token data and sessions
     * live behind the same cache setup.
     */
    @Bean
    public Oauth2TokenPersistence oauth2TokenPersistence(CacheManager cacheManager, HussarSecurityProperties hussarSecurityProperties,
                                                         SecurityTokenPersistence securityTokenPersistence) {
        return new DefaultOauth2TokenPersistence(cacheManager, hussarSecurityProperties, securityTokenPersistence);
    }

    /**
     * Combines oauth2 token storage with the shared creator and session manager.
     */
    @Bean
    public HussarOauth2TokenManager hussarOauth2TokenManager(Oauth2TokenPersistence oauth2TokenPersistence, SecurityTokenCreator securityTokenCreator,
                                                             SecurityTokenManager securityTokenManager) {
        return new DefaultHussarOauth2TokenManager(oauth2TokenPersistence, securityTokenCreator, securityTokenManager);
    }

    /**
     * The service every token-issuing provider below depends on.
     */
    @Bean
    public HussarOauth2TokenService hussarOauth2TokenService(HussarOauth2TokenManager hussarOauth2TokenManager, SecurityTokenService securityTokenService) {
        return new DefaultHussarOauth2TokenService(hussarOauth2TokenManager, securityTokenService);
    }

    // -----------------
    // provider
    // -----------------

    @Bean
    public PasswordLoginUserProvider passwordLoginUserProvider() {
        // First link of the password chain; it takes no dependencies here.
        return new PasswordLoginUserProvider();
    }

    /**
     * Uses the host's user detail service in the password chain.
     */
    @Bean
    public PasswordUserDetailProvider passwordUserDetailProvider(AuthSecurityUserDetailService authSecurityUserDetailService) {
        return new PasswordUserDetailProvider(authSecurityUserDetailService);
    }

    /**
     * Last link of the password chain; it issues tokens through the oauth2 token service with
     * client details from the host.
     */
    @Bean
    public PasswordOauth2TokenProvider passwordOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService,
                                                                   AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        return new PasswordOauth2TokenProvider(hussarOauth2TokenService, authSecurityClientModelDetailService);
    }

    /**
     * The only provider of the client-credentials manager.
     */
    @Bean
    public ClientCredentialsOauth2TokenProvider clientCredentialsOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService,
                                                                                     AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        return new ClientCredentialsOauth2TokenProvider(hussarOauth2TokenService, authSecurityClientModelDetailService);
    }

    /**
     * The only provider of the refresh-token manager.
     */
    @Bean
    public RefreshOauth2TokenProvider refreshOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService,
                                                                 AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        return new RefreshOauth2TokenProvider(hussarOauth2TokenService, authSecurityClientModelDetailService);
    }

    /**
     * The only provider of the revoke-token manager.
     */
    @Bean
    public RevokeOauth2TokenProvider revokeOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService,
                                                               AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        return new RevokeOauth2TokenProvider(hussarOauth2TokenService, authSecurityClientModelDetailService);
    }

    /**
     * First link of the token-exchange chain; it takes no dependencies here.
     */
    @Bean
    public TokenExchangeLoginUserProvider tokenExchangeLoginUserProvider() {
        return new TokenExchangeLoginUserProvider();
    }

    /**
     * Needs both the oauth2 token service and the user detail service.
     */
    @Bean
    public TokenExchangeUserDetailProvider tokenExchangeUserDetailProvider(HussarOauth2TokenService hussarOauth2TokenService,
                                                                           AuthSecurityUserDetailService authSecurityUserDetailService) {
        return new TokenExchangeUserDetailProvider(hussarOauth2TokenService, authSecurityUserDetailService);
    }

    /**
     * Last link of the token-exchange chain.
     */
    @Bean
    public TokenExchangeOauth2TokenProvider tokenExchangeOauth2TokenProvider(HussarOauth2TokenService hussarOauth2TokenService,
                                                                             AuthSecurityClientModelDetailService authSecurityClientModelDetailService) {
        return new TokenExchangeOauth2TokenProvider(hussarOauth2TokenService, authSecurityClientModelDetailService);
    }

    /**
     * First link of the safe-login chain.
     */
    @Bean
    public SafeLoginUserProvider safeLoginUserProvider() {
        return new SafeLoginUserProvider();
    }

    /**
     * Second and last link of the safe-login chain.
     */
    @Bean
    public SafeOauth2Provider safeOauth2Provider(AuthSecurityUserDetailService authSecurityUserDetailService, HussarOauth2TokenService hussarOauth2TokenService) {
        return new SafeOauth2Provider(authSecurityUserDetailService, hussarOauth2TokenService);
    }

    // -----------------
    // 认证管理与分发，每个管理器有自己的 provider 链
    // -----------------

    @Bean
    public Oauth2PasswordAuthenticationManager oauth2PasswordAuthenticationManager(PasswordLoginUserProvider passwordLoginUserProvider,
                                                                                   PasswordUserDetailProvider passwordUserDetailProvider,
                                                                                   PasswordOauth2TokenProvider passwordOauth2TokenProvider,
                                                                                   Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        // Providers are handed over in a fixed list, so changing the order of this list changes
        // the order the manager receives them in.
        return new Oauth2PasswordAuthenticationManager(Arrays.asList(passwordLoginUserProvider, passwordUserDetailProvider, passwordOauth2TokenProvider),
                hussarSecurityOauthListener);
    }

    /**
     * A one-element list, because this grant has no user lookup step.
     */
    @Bean
    public Oauth2ClientCredentialsAuthenticationManager oauth2ClientCredentialsAuthenticationManager(ClientCredentialsOauth2TokenProvider clientCredentialsOauth2TokenProvider,
                                                                                                     Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        return new Oauth2ClientCredentialsAuthenticationManager(Arrays.asList(clientCredentialsOauth2TokenProvider), hussarSecurityOauthListener);
    }

    /**
     * A one-element list holding only the refresh provider.
     */
    @Bean
    public Oauth2RefreshTokenAuthenticationManager oauth2RefreshTokenAuthenticationManager(RefreshOauth2TokenProvider refreshOauth2TokenProvider,
                                                                                           Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        return new Oauth2RefreshTokenAuthenticationManager(Arrays.asList(refreshOauth2TokenProvider), hussarSecurityOauthListener);
    }

    /**
     * A one-element list holding only the revoke provider.
     */
    @Bean
    public Oauth2RevokeTokenAuthenticationManager oauth2RevokeTokenAuthenticationManager(RevokeOauth2TokenProvider revokeOauth2TokenProvider,
                                                                                         Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        return new Oauth2RevokeTokenAuthenticationManager(Arrays.asList(revokeOauth2TokenProvider), hussarSecurityOauthListener);
    }

    @Bean
    public Oauth2TokenExchangeAuthenticationManager oauth2TokenExchangeAuthenticationManager(TokenExchangeLoginUserProvider tokenExchangeLoginUserProvider,
                                                                                             TokenExchangeUserDetailProvider tokenExchangeUserDetailProvider,
                                                                                             TokenExchangeOauth2TokenProvider tokenExchangeOauth2TokenProvider,
                                                                                             Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        // Three-step list in the same shape as the password chain.
        return new Oauth2TokenExchangeAuthenticationManager(Arrays.asList(tokenExchangeLoginUserProvider, tokenExchangeUserDetailProvider, tokenExchangeOauth2TokenProvider),
                hussarSecurityOauthListener);
    }

    @Bean
    public Oauth2SafeAuthenticationManager oauth2SafeAuthenticationManager(SafeLoginUserProvider safeLoginUserProvider, SafeOauth2Provider safeOauth2Provider,
                                                                           Optional<HussarSecurityOauthListener> hussarSecurityOauthListener) {
        // Two-step list: login user first, then the safe provider.
        return new Oauth2SafeAuthenticationManager(Arrays.asList(safeLoginUserProvider, safeOauth2Provider), hussarSecurityOauthListener);
    }

    @Bean
    public HussarSecurityAuthenticationDistributor hussarSecurityAuthenticationDistributor(List<AbstractSecurityAuthenticationManager> securityAuthenticationManagers) {
        return new HussarSecurityAuthenticationDistributor(securityAuthenticationManagers);
    }

    @Bean
    public SecurityOAuth2HandleService securityOAuth2HandleService(HussarSecurityAuthenticationDistributor hussarSecurityAuthenticationDistributor) {
        // Bridges the endpoint to the distributor.
        return new DefaultHandlerOAuth2ServerService(hussarSecurityAuthenticationDistributor);
    }

    @Bean
    public HussarOAuth2ServerEndpoint hussarOAuth2ServerEndpoint(SecurityOAuth2HandleService securityOAuth2HandleService) {
        // The endpoint only sees the handle service, so a different SecurityOAuth2HandleService
        // changes its behaviour without touching it.
        return new HussarOAuth2ServerEndpoint(securityOAuth2HandleService);
    }

    // -----------------
    // 身份认证与授权校验
    // -----------------

    @Bean
    public Oauth2AccessTokenAuthenticationStrategy oauth2AccessTokenAuthenticationStrategy(HussarOauth2TokenManager hussarOauth2TokenManager) {
        // The only authentication strategy here that takes a dependency: the oauth2 token manager.
        return new Oauth2AccessTokenAuthenticationStrategy(hussarOauth2TokenManager);
    }

    @Bean
    public Oauth2ClientTokenAuthenticationStrategy oauth2ClientTokenAuthenticationStrategy() {
        // Created without dependencies.
        return new Oauth2ClientTokenAuthenticationStrategy();
    }

    @Bean
    public Oauth2PastAccessTokenAuthenticationStrategy oauth2PastAccessTokenAuthenticationStrategy() {
        // Created without dependencies.
        return new Oauth2PastAccessTokenAuthenticationStrategy();
    }

    /**
     * Receives the shared persistence, so permission checks read the same cached permission sets
     * that removePermissionList clears.
     */
    @Bean
    public CheckPermissionAuthorityCheckStrategy checkPermissionAuthorityCheckStrategy(SecurityTokenPersistence securityTokenPersistence) {
        return new CheckPermissionAuthorityCheckStrategy(securityTokenPersistence);
    }

    @Bean
    public CheckRoleAuthorityCheckStrategy checkRoleAuthorityCheckStrategy(HussarSecurityAuthorityService hussarSecurityAuthorityService) {
        // Uses the host's authority service directly rather than the cache.
        return new CheckRoleAuthorityCheckStrategy(hussarSecurityAuthorityService);
    }

    @Bean
    public CheckSafeAuthorityCheckStrategy checkSafeAuthorityCheckStrategy() {
        // Created without dependencies.
        return new CheckSafeAuthorityCheckStrategy();
    }

    /**
     * 零信任地址鉴权需要已同步的资源与用户会话，客户端令牌没有会话，默认关闭
     */
    @Bean
    @ConditionalOnProperty(prefix = "hussar.security.authority", name = "zero-trust", havingValue = "true")
    public CheckZeroTrustAuthorityCheckStrategy checkZeroTrustAuthorityCheckStrategy(CacheManager cacheManager) {
        // Only built when hussar.security.authority.zero-trust is exactly "true"; a missing
        // property leaves the bean out, so it is absent from the beans Spring could collect by
        // type.
        return new CheckZeroTrustAuthorityCheckStrategy(cacheManager);
    }

    /**
     * Both strategy lists are filled by type from the context, so any matching bean defined
     * elsewhere joins them; ObjectProvider defers lookup of customizers and allows there to be
     * none or several.
     */
    @Bean
    public HussarAuthenticationFilterService hussarAuthenticationFilterService(HussarOauth2TokenManager hussarOauth2TokenManager,
                                                                              List<AuthenticationCheckStrategy> authenticationCheckStrategyList,
                                                                              List<AuthorityCheckStrategy> authorityCheckStrategyList,
                                                                              ObjectProvider<AuthenticationCustomerStrategy> customizersObjectProvider) {
        return new DefaultHussarAuthenticationFilterService(hussarOauth2TokenManager, authenticationCheckStrategyList, authorityCheckStrategyList,
                customizersObjectProvider);
    }

    /**
     * ObjectProvider lets the interceptor look up an authorization reloader lazily and run without
     * one.
     */
    @Bean
    public HussarSecurityInterceptor hussarSecurityInterceptor(HussarAuthenticationFilterService hussarAuthenticationFilterService,
                                                               ObjectProvider<AbstractUserAuthorizationReloader> userAuthorizationReloader) {
        return new HussarSecurityInterceptor(hussarAuthenticationFilterService, userAuthorizationReloader);
    }

    /**
     * Registers the interceptor through WebMvcConfigurer, which Spring MVC applies while building
     * its interceptor chain.
     */
    @Bean
    public WebMvcConfigurer hussarSecurityWebMvcConfigurer(HussarSecurityInterceptor hussarSecurityInterceptor) {
        return new WebMvcConfigurer() {
            @Override
            public void addInterceptors(InterceptorRegistry registry) {
                registry.addInterceptor(hussarSecurityInterceptor).addPathPatterns("/**");
            }
        };
    }

    @Bean
    public HussarSecurityExceptionAdvice hussarSecurityExceptionAdvice() {
        // Created without dependencies.
        return new HussarSecurityExceptionAdvice();
    }

    // -----------------
    // 其他服务
    // -----------------

    @Bean
    public DefaultHussarSecurityAuthoritySyncResourceService hussarSecurityAuthoritySyncResourceService(CacheManager cacheManager) {
        // Receives the CacheManager directly rather than the token persistence.
        return new DefaultHussarSecurityAuthoritySyncResourceService(cacheManager);
    }

    /**
     * Spring calls initEncryptKey after construction and before the bean is handed out; an
     * exception there stops context startup.
     */
    @Bean(initMethod = "initEncryptKey")
    public SM2PasswordEncryptServiceImpl passwordEncryptService(HussarEncryptProperties hussarEncryptProperties) {
        return new SM2PasswordEncryptServiceImpl(hussarEncryptProperties);
    }

    @Bean
    public DefaultGetLoginUserService getLoginUserService() {
        // Created without dependencies.
        return new DefaultGetLoginUserService();
    }

    /**
     * Declared by its concrete type and created without dependencies.
     */
    @Bean
    public DefaultHussarSecurityOauthListener hussarSecurityOauthListener() {
        return new DefaultHussarSecurityOauthListener();
    }
}
