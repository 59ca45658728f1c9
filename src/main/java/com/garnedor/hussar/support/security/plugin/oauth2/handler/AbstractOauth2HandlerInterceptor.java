/*
 * Provides the shared OAuth2 request checks for interceptors and leaves one extension hook,
 * extendPreHandler, to subclasses. isPrehandler decides whether a request may pass without token
 * checks. Non-method handlers, routes in the ignore list and, when Feign isolation is off,
 * internal calls carrying the configured Feign sign all pass; otherwise the subclass hook decides.
 * The ignore list it computes is kept in a per-thread slot that validateTokenModel reads later, so
 * isPrehandler must run first, on the same thread, for the same request. validateTokenModel
 * requires a token and a client id, resolves the token model with the tenant header, and rejects a
 * client mismatch before the route-scoped token check.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.handler;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.config.SecurityTokenConfig;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;
import com.garnedor.hussar.support.security.core.handler.InnerHandler;
import com.garnedor.hussar.support.security.core.router.SecurityRouter;
import com.garnedor.hussar.support.security.plugin.oauth2.SecurityOAuth2Manager;
import com.garnedor.hussar.support.security.plugin.oauth2.config.SecurityOAuth2Config;
import com.garnedor.hussar.support.security.plugin.oauth2.exception.SecurityOAuth2Exception;
import com.garnedor.hussar.support.security.plugin.oauth2.logic.SecurityOAuth2Constants;
import com.garnedor.hussar.support.security.plugin.oauth2.logic.SecurityOAuth2Util;
import com.garnedor.hussar.support.security.plugin.oauth2.model.support.TokenModel;

import java.util.List;

import org.springframework.web.method.HandlerMethod;

/**
 * Oauth2拦截器
 *
 */
public abstract class AbstractOauth2HandlerInterceptor implements Oauth2HandlerInterceptor {

    /**
     * 当前请求的放行路由，按线程保存，拦截器实例由各请求共用
     */
    private final ThreadLocal<List<String>> distinctIgnoreList = new ThreadLocal<>();

    /**
     * 拓展扩展prehandler逻辑
     *
     * @param securityRequest  request
     * @param securityResponse response
     * @param handler          handler
     * @return true 或 false, false:拦截器中断请求, true:继续往下走
     */
    public abstract boolean extendPreHandler(SecurityRequest securityRequest, SecurityResponse securityResponse, Object handler);

    @Override
    public String getOauth2Token(SecurityRequest securityRequest) {
        SecurityOAuth2Config securityOAuth2Config = SecurityOAuth2Manager.getConfig();
        SecurityTokenConfig tokenConfig = com.garnedor.hussar.support.security.core.SecurityManager.getConfig();
        String accessToken = null;
        // One configured key is used for the request parameter, the header and the cookie alike.
        String accessTokenKey = securityOAuth2Config.getHeaderTokenKey();

        // Sources are tried in a fixed order, parameter, then header, then cookie, each only if
        // enabled. With body and header reading both on and the token in both places, the
        // parameter value wins. With all three disabled the result is null.
        if (accessToken == null && tokenConfig.getIsReadBody()) {
            accessToken = securityRequest.getParam(accessTokenKey);
        }
        if (accessToken == null && tokenConfig.getIsReadHead()) {
            accessToken = securityRequest.getHeader(accessTokenKey);
        }
        if (accessToken == null && tokenConfig.getIsReadCookie()) {
            accessToken = securityRequest.getCookieValue(accessTokenKey);
        }

        return accessToken;
    }

    @Override
    public boolean isPrehandler(SecurityRequest securityRequest, SecurityResponse securityResponse, Object handler) {

        // 如果当前请求目标不是：方法，则直接放行，不需要任何校验
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }

        // 检查[放行区间] （匹配路由、判断注解），如果发现当前请求无需校验，则直接放行
        this.setDistinctIgnoreList(InnerHandler.getIgnoreList(securityRequest, handler));
        if (SecurityRouter.isMatchCurrURI(this.getDistinctIgnoreList())) {
            return true;
        }

        SecurityOAuth2Config config = SecurityOAuth2Manager.getConfig();

        // With isolation enabled, Feign calls get no bypass and go through the same checks as any
        // other request.
        if (!config.isEnableIsolateFeign()) {
            // 未开启 Feign 隔离，并且发现请求为 Http Feign 内部调用，则直接放行
            if (HussarUtils.isNotEmpty(securityRequest.getHeader(config.getFeignKey()))
                    && config.getFeignSign().equals(securityRequest.getHeader(config.getFeignKey()))) {
                return true;
            }
        }

        // 执行拓展功能, 如果拓展功能中返回了 false 那么就代表 拦截器中断请求, 返回其他则继续往下走
        boolean preHandler = extendPreHandler(securityRequest, securityResponse, handler);
        // A false from the subclass stops the request here; true falls through to the final true.
        if (!preHandler) {
            return false;
        }

        return true;
    }

    @Override
    public TokenModel getTokenModel(SecurityRequest securityRequest) {
        String oauth2Token = this.getOauth2Token(securityRequest);
        String tenantCode = securityRequest.getHeader(SecurityOAuth2Constants.Param.tenant_code);

        // An empty token returns null without a lookup. The tenant header may be null and is
        // passed on as it is.
        if (HussarUtils.isEmpty(oauth2Token)) {
            return null;
        }

        return getTokenModel(oauth2Token, tenantCode);

    }

    @Override
    public TokenModel getTokenModel(String accessToken, String tenantCode) {
        if (HussarUtils.isEmpty(accessToken)) {
            return null;
        }
        TokenModel tokenModel = SecurityOAuth2Util.getTokenModelByAcessToken(accessToken, tenantCode);
        return tokenModel;
    }

    @Override
    public void validateTokenModel(SecurityRequest securityRequest, SecurityResponse securityResponse, Object handler) {

        // 获取accessToken
        String authAcessToken = this.getOauth2Token(securityRequest);
        SecurityOAuth2Exception.throwBy(HussarUtils.isEmpty(authAcessToken), "请求失败,未传递token=[" + authAcessToken + "]");

        // 从request Header中获取租户标识
        String tenantCode = securityRequest.getHeader(SecurityOAuth2Constants.Param.tenant_code);

        // API Client端放到了请求头获取该值，如果没有从请求头获取，那么就默认从请求参数中获取
        String clientId = securityRequest.getHeader(SecurityOAuth2Constants.Param.client_id);
        // The header takes precedence; the parameter is read only when the header is empty.
        if (HussarUtils.isEmpty(clientId)) {
            clientId = securityRequest.getParam(SecurityOAuth2Constants.Param.client_id);
        }
        SecurityTokenException.throwByNull(clientId, "请求失败，未传递[" + SecurityOAuth2Constants.Param.client_id + "]");

        // 开始校验
        TokenModel tokenModel = this.getTokenModel(authAcessToken, tenantCode);
        SecurityOAuth2Exception.throwBy(HussarUtils.isEmpty(tokenModel), "请求失败，token=[" + authAcessToken + "]无效");
        // The token must have been issued to the same client that is now calling. A valid token
        // presented with another client id is rejected.
        SecurityOAuth2Exception.throwBy(!HussarUtils.equals(tokenModel.getValidClientId(), clientId), "请求失败，token=[" + authAcessToken + "]无效,对应clientid有误");
        // The OAuth token check runs for every path except those in this request's ignore list,
        // which isPrehandler must already have stored on this thread.
        SecurityRouter.match(new String[]{"/**"}).notMatch(this.getDistinctIgnoreList()).check(() -> {SecurityOAuth2Util.checkOauthToken(tokenModel, securityRequest, securityResponse, handler);});

    }

    /**
     * @return 当前请求的拦截器路由
     */
    public List<String> getDistinctIgnoreList() {
        // Returns only the current thread's value, or null if it was never set on this thread.
        return this.distinctIgnoreList.get();
    }

    /**
     * 设置当前请求的拦截器路由
     *
     * @param distinctIgnoreList 拦截器路由
     */
    public void setDistinctIgnoreList(List<String> distinctIgnoreList) {
        this.distinctIgnoreList.set(distinctIgnoreList);
    }
}
