/*
 * Dispatches OAuth2 requests taken from SecurityHolder to the grant handlers: authorization code,
 * implicit, password and client credentials, plus code exchange, refresh, revoke, login and scope
 * confirmation. The router tests path and grant or response type in a fixed order, and the first
 * match wins. The four grant routes also need their config flag, while exchange, refresh, revoke,
 * login and confirm routes are matched without one. Each handler reads request parameters and
 * headers (client_id and client_secret always come from headers), validates through
 * SecurityOAuth2Util, creates or revokes tokens there, and mostly answers with ApiResponse.success
 * over the model's toLineMap.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.logic;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.base.apiresult.ResultCode;
import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.context.SecurityHolder;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.context.model.SecurityResponse;
import com.garnedor.hussar.support.security.core.stp.SecurityUtil;
import com.garnedor.hussar.support.security.core.util.SecurityFoxUtil;
import com.garnedor.hussar.support.security.plugin.oauth2.SecurityOAuth2Manager;
import com.garnedor.hussar.support.security.plugin.oauth2.config.SecurityOAuth2Config;
import com.garnedor.hussar.support.security.plugin.oauth2.exception.SecurityOAuth2Exception;
import com.garnedor.hussar.support.security.plugin.oauth2.model.AccessTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.model.ClientTokenModel;
import com.garnedor.hussar.support.security.plugin.oauth2.model.CodeModel;
import com.garnedor.hussar.support.security.plugin.oauth2.model.RequestAuthModel;
import com.garnedor.hussar.support.security.plugin.oauth2.model.SecurityClientModel;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OAuth2.0 的请求处理器
 *
 */
public class SecurityOAuth2Handle {

	/** 日志 */
	private static Logger LOGGER = LoggerFactory.getLogger(SecurityOAuth2Handle.class);
	
	
	// 内置路由列表 
	public static Object serverRequest() {
		
		// 获取基础对象
		SecurityRequest req = SecurityHolder.getRequest();
		SecurityResponse res = SecurityHolder.getResponse();
		// The config from SecurityOAuth2Manager supplies the enable flags tested below and the
		// login, confirm and not-login views used by the handlers.
		SecurityOAuth2Config cfg = SecurityOAuth2Manager.getConfig();
		// ------ 【接口一】：接口路由开始
		// 代码模式
		if(req.isPath(SecurityOAuth2Consts.Api.authorize) && req.isParam(SecurityOAuth2Consts.Param.response_type, SecurityOAuth2Consts.ResponseType.code) && cfg.isCode) {
			// Both code and implicit requests share authorize, which picks the branch again from
			// the parsed response type, so each flag only opens the route.
			return authorize(req, res, cfg);
		}
		// 隐藏模式
		if(req.isPath(SecurityOAuth2Consts.Api.authorize) && req.isParam(SecurityOAuth2Consts.Param.response_type, SecurityOAuth2Consts.ResponseType.token) && cfg.isImplicit) {
			return authorize(req, res, cfg);
		}
		// 密码模式
		if(req.isPath(SecurityOAuth2Consts.Api.token) && req.isParam(SecurityOAuth2Consts.Param.grant_type, SecurityOAuth2Consts.GrantType.password) && cfg.isPassword) {
			return password(req, res, cfg);
		}
		// 客户端模式
		if(req.isPath(SecurityOAuth2Consts.Api.client_token) && req.isParam(SecurityOAuth2Consts.Param.grant_type, SecurityOAuth2Consts.GrantType.client_credentials) && cfg.isClient) {
			return clientToken(req, res, cfg);
		}
		// ------ 【接口二】：开发者接口路由开始
		// 使用code换token
		if(req.isPath(SecurityOAuth2Consts.Api.token) && req.isParam(SecurityOAuth2Consts.Param.grant_type, SecurityOAuth2Consts.GrantType.authorization_code)) {
			// Unlike the grant routes above, code exchange has no enable flag, so it stays
			// reachable even when cfg.isCode is off.
			return token(req, res, cfg);
		}
		// 刷新Access-Token
		if(req.isPath(SecurityOAuth2Consts.Api.refresh) && req.isParam(SecurityOAuth2Consts.Param.grant_type, SecurityOAuth2Consts.GrantType.refresh_token)) {
			return refreshToken(req);
		}
		// 回收Access-Token
		if(req.isPath(SecurityOAuth2Consts.Api.revoke)) {
			// Revoke matches on path alone, whatever grant_type is sent.
			return revokeToken(req);
		}
		// ------ 【接口三】：登录与确认授权
		if(req.isPath(SecurityOAuth2Consts.Api.doLogin)) {
			return doLogin(req, res, cfg);
		}
		if(req.isPath(SecurityOAuth2Consts.Api.doConfirm)) {
			return doConfirm(req);
		}
		// Any request that fits none of the routes above ends here with an exception carrying the
		// not-handle message.
		SecurityOAuth2Exception.throwBy(true, "认证方法中无{\"msg\": \"not handle\"}");
		// 无匹配接口
		return "{\"msg\": \"not handle\"}";
	}
	
	
	// 请求认证 
	public static Object authorize(SecurityRequest req, SecurityResponse res, SecurityOAuth2Config cfg) {
		// 判断前端是否登录
		if(SecurityUtil.isLogin() == false) {
			// A caller without a login gets the configured not-login view instead of an error, so
			// the front end can show its login page.
			return cfg.notLoginView.get();
		}
		// 获取参数信息
		RequestAuthModel ra = SecurityOAuth2Util.generateRequestAuth(req, SecurityUtil.getLoginId());
		// 检查 
		SecurityOAuth2Util.checkRightUrl(ra.clientId, ra.redirectUri);
		// Redirect URI and scope are checked against the client before any grant lookup, so a bad
		// client stops the flow early.
		SecurityOAuth2Util.checkContract(ra.clientId, ra.scope);
		// 检查是否已经授权给这个应用 
		boolean isGrant = SecurityOAuth2Util.isGrant(ra.loginId, ra.clientId, ra.scope);
		// 未授权，返回确认授权页面
		if(isGrant == false) {
			// Until doConfirm saves this scope for the login id, isGrant stays false and every
			// authorize call returns the confirm view.
			return cfg.confirmView.apply(ra.clientId, ra.scope);
		}
		// code 模式，分配code码
		if(SecurityOAuth2Consts.ResponseType.code.equals(ra.responseType)) {
			CodeModel codeModel = SecurityOAuth2Util.generateCode(ra);
			String redirectUri = SecurityOAuth2Util.buildRedirectUri(ra.redirectUri, codeModel.code, ra.state);
			// The code and state go back to the client through a redirect to its checked redirect
			// URI.
			return res.redirect(redirectUri);
		}
		// implicit 模式，分配 Access-Token
		if(SecurityOAuth2Consts.ResponseType.token.equals(ra.responseType)) {
			AccessTokenModel at = SecurityOAuth2Util.generateAccessToken(ra, false, SecurityUtil.getTokenValue());
			String redirectUri = SecurityOAuth2Util.buildImplicitRedirectUri(ra.redirectUri, at.accessToken, ra.state);
			// Implicit mode skips the code step and puts the access token straight into the
			// redirect URI.
			return res.redirect(redirectUri);
		}
		// 不可能进入到这里
		throw new SecurityOAuth2Exception("无效response_type: " + ra.responseType);
	}
	

	// 使用code换取Access-Token 
	public static Object token(SecurityRequest req, SecurityResponse res, SecurityOAuth2Config cfg) {
		// 获取参数 
		String code = req.getParamNotNull(SecurityOAuth2Consts.Param.code);
		String clientId = req.getHeaderNotNull(SecurityOAuth2Consts.Param.client_id);
		String clientSecret = req.getHeaderNotNull(SecurityOAuth2Consts.Param.client_secret);
		// redirect_uri is optional here, unlike code, client_id and client_secret, which must be
		// present.
		String redirectUri = req.getParam(SecurityOAuth2Consts.Param.redirect_uri);
		// 检查参数
		SecurityOAuth2Util.checkGainTokenParam(code, clientId, clientSecret, redirectUri);
		// 返回结果 
		AccessTokenModel token = SecurityOAuth2Util.generateAccessToken(code);
		// The code itself is traded for the token, so checkGainTokenParam must run first to bind
		// code, client and secret.
		return ApiResponse.success(token.toLineMap());
	}
	

	// 使用refresh-token刷新 Access-Token 
	public static Object refreshToken(SecurityRequest req) {
		// 获取参数 
		String clientId = req.getHeaderNotNull(SecurityOAuth2Consts.Param.client_id);
		// The secret is read with getHeader, so it may be null and is only passed on to
		// checkRefreshTokenParam.
		String clientSecret = req.getHeader(SecurityOAuth2Consts.Param.client_secret);
		String refreshToken = req.getParamNotNull(SecurityOAuth2Consts.Param.refresh_token);
		SecurityOAuth2Config oAuth2Config = SecurityOAuth2Manager.getConfig();
		// The current access token is read from the header named by the config, not from a fixed
		// header.
		String accessToken = req.getHeaderNotNull(oAuth2Config.getHeaderTokenKey());
		SecurityOAuth2Exception.throwBy(HussarUtils.isEmpty(accessToken), "accesstoken 为空，刷新token失败");
		AccessTokenModel accessTokenModel = SecurityOAuth2Util.getAccessToken(accessToken);
		// An empty model means the access token is no longer stored, so refresh works only while
		// the old token is alive.
		SecurityOAuth2Exception.throwBy(HussarUtils.isEmpty(accessTokenModel), "刷新token失败,accesstoken=["+accessToken+"],已经过期，建议在token过期之前进行刷新token");
		// The stored token must carry a refresh token whose remaining life is above zero.
		SecurityOAuth2Exception.throwBy(HussarUtils.isEmpty(accessTokenModel.refreshToken) || accessTokenModel.getRefreshExpiresIn() <= 0, "accesstoken 为空或者刷新token已经过期，刷新token失败");
		SecurityOAuth2Exception.throwBy(!HussarUtils.equals(accessTokenModel.refreshToken, refreshToken), "传递refreshtoken有误，无法刷新token");
		// With threshold 600 and expiresIn 1200, the old token is returned unchanged; with
		// expiresIn 300 a new one is made. A threshold of 0 or less turns this shortcut off, so
		// every valid call refreshes.
		if(oAuth2Config.getRefreshTokenThreshold() > 0 && accessTokenModel.getExpiresIn() > oAuth2Config.getRefreshTokenThreshold()){
			return ApiResponse.success(accessTokenModel.toLineMap());
		}
		// 检查参数 
		SecurityOAuth2Util.checkRefreshTokenParam(clientId, clientSecret, refreshToken);
		// 产生新 Access-Token
		Object data = SecurityOAuth2Util.refreshAccessToken(refreshToken).toLineMap();
		// Only this path reaches checkRefreshTokenParam and refreshAccessToken; the shortcut above
		// returns before either runs.
		return ApiResponse.success(data);
	}
	
	
	// 使用Access-Token回收Access-Token 
	public static Object revokeToken(SecurityRequest req) {
		// 获取参数 
		String clientId = req.getHeaderNotNull(SecurityOAuth2Consts.Param.client_id);
		SecurityOAuth2Config securityOAuth2Config = SecurityOAuth2Manager.getConfig();
		// The token to revoke comes from the same config-named header used by refresh.
		String accessToken = req.getHeaderNotNull(securityOAuth2Config.getHeaderTokenKey());
		// 检查Client是否对应  
		AccessTokenModel accessTokenModel = SecurityOAuth2Util.getAccessToken(accessToken);
		// Revoking needs a stored token whose clientId equals the client_id header, so one client
		// cannot revoke another client's token.
		SecurityOAuth2Exception.throwBy(HussarUtils.isEmpty(accessTokenModel) || HussarUtils.equals(accessTokenModel.clientId, clientId)==false, "参数有误，操作失败");
		// 检查 Client 是否已被删除
		SecurityOAuth2Util.checkClientModel(clientId);
		// 删除
		SecurityOAuth2Util.revokeAccessToken(accessToken);
		// checkClientModel runs before revocation, so a token of a client that no longer exists is
		// left in place.
		return ApiResponse.success("操作成功");
	}
	
	
	// 登录地址
	public static Object doLogin(SecurityRequest req, SecurityResponse res, SecurityOAuth2Config cfg) {
		String username = req.getParamNotNull(SecurityOAuth2Consts.Param.name);
		String password = req.getParamNotNull(SecurityOAuth2Consts.Param.pwd);
		// Tenant code is optional, while name, pwd and the client_id header are required.
		String tenantCode = req.getParam(SecurityOAuth2Consts.Param.tenant_code);
		String clientId = req.getHeaderNotNull(SecurityOAuth2Consts.Param.client_id);
		LoginUser loginUser = new LoginUser();
		loginUser.setUserName(username);
		loginUser.setPassword(password);
		loginUser.setTenantCode(tenantCode);
		loginUser.setClientId(clientId);
		// The login handler's result is returned as is, with no token issued here.
		return cfg.doLoginHandle.apply(loginUser);
	}
	
	
	// 确认授权地址
	public static Object doConfirm(SecurityRequest req) {
		String clientId = req.getHeaderNotNull(SecurityOAuth2Consts.Param.client_id);
		String scope = req.getParamNotNull(SecurityOAuth2Consts.Param.scope);
		Object loginId = SecurityUtil.getLoginId();
		// Saving the scope for the current login id makes later authorize calls for this client
		// and scope skip the confirm view.
		SecurityOAuth2Util.saveGrantScope(clientId, loginId, scope);
		return ApiResponse.success("操作成功");
	}
	
	
	// 密码式授权 
	public static Object password(SecurityRequest req, SecurityResponse res, SecurityOAuth2Config cfg) {
		// 获取请求参数 
		String username = req.getParamNotNull(SecurityOAuth2Consts.Param.username);
		String password = req.getParamNotNull(SecurityOAuth2Consts.Param.password);
		String clientId = req.getHeaderNotNull(SecurityOAuth2Consts.Param.client_id);
		String tenantCode = req.getParam(SecurityOAuth2Consts.Param.tenant_code);
		// 效验client信息
		SecurityClientModel securityClientModel = SecurityOAuth2Util.checkClientModel(clientId);
		boolean isGrantype = SecurityOAuth2Util.checkClientGrantype(SecurityOAuth2Consts.GrantType.password, securityClientModel);
		// The client must exist and list the password grant before any credentials are passed on.
		SecurityOAuth2Exception.throwBy(isGrantype == false, "认证失败，此clientId=" + clientId + ",不支持密码模式登陆");
		// 密码模式登录阻止
		SecurityHolder.getStorage().set(SecurityUtil.securityLogic.splicingKeyJustCreatedSave(), "no-token");
		// 构建登录用户，其余请求参数作为扩展参数
		LoginUser loginUser = new LoginUser();
		// The no-token marker is written to request storage before doLoginHandle runs, so login
		// logic within this request can see it.
		loginUser.setPassword(password).setUserName(username).setTenantCode(tenantCode).setClientId(clientId);
		List<String> excludeList = SecurityFoxUtil.toList(new String[]{SecurityOAuth2Consts.Param.username,
				SecurityOAuth2Consts.Param.password, SecurityOAuth2Consts.Param.client_id, SecurityOAuth2Consts.Param.tenant_code});
		// Every other request parameter goes into the extend map. For example, username, password,
		// grant_type and scope give an extend map holding only grant_type and scope.
		Map<String, String> paramsMapExcludeParam = SecurityFoxUtil.getParamsMapExcludeParam(excludeList, req.getParamsMap());
		loginUser.setExtendMap(paramsMapExcludeParam);
		// 认证处理
		ApiResponse<UserDetails> retObj = (ApiResponse<UserDetails>)cfg.doLoginHandle.apply(loginUser);
		// 处理结果
		if(HussarUtils.isEmpty(retObj) || ((retObj.getCode() != ResultCode.SUCCESS.getCode()) && HussarUtils.isEmpty(retObj.getData()))) {
			// Failure is raised for a null response, or for a non-success code with empty data; a
			// response with data continues.
			SecurityOAuth2Exception.throwBy(true, "认证失败！");
		}
		UserDetails data = retObj.getData();
		// 如果校验结果只返回了一个成功no-token的ApiResponse,则直接返回,不再单独为其颁发token
		if(SecurityUtil.isLogin() == false) {
			// If the handler did not log the caller in, its own response goes back and no OAuth2
			// token is created.
			return retObj;
		}
		// 构建请求认证模型
		RequestAuthModel ra = new RequestAuthModel();
		ra.clientId = clientId;
		ra.loginId = data.getLoginId();
		ra.scope = req.getParam(SecurityOAuth2Consts.Param.scope, "");
		ra.expiresTime = securityClientModel.getAccessTokenValidTime();
		// Access and refresh lifetimes come from the client record, not from request parameters.
		ra.refreshExpiresTime = securityClientModel.getRefreshTokenValidTime();
		// 创建 Access-Token
		AccessTokenModel at = SecurityOAuth2Util.generateAccessToken(ra, true, data.getTokenValue());
		// 自动绑定accessToken
		UserDetails userDetails = SecurityUtil.getTokenSession().getUserDetails();
		userDetails.setAccessToken(at.accessToken);
		// The new access token is stored on the session's UserDetails and saved back under the
		// login token value, which links the OAuth2 token to that session.
		SecurityUtil.getTokenSession().addUserDetailToTokenSession(userDetails, data.getTokenValue());
		return ApiResponse.success(at.toLineMap());
	}
	
	
	// 客户端凭证式授权 
	public static Object clientToken(SecurityRequest req, SecurityResponse res, SecurityOAuth2Config cfg) {
		// 获取请求参数 
		String clientId = req.getHeaderNotNull(SecurityOAuth2Consts.Param.client_id);
		String clientSecret = req.getHeaderNotNull(SecurityOAuth2Consts.Param.client_secret);
		String scope = req.getParam(SecurityOAuth2Consts.Param.scope);
		// 效验client信息
		SecurityClientModel securityClientModel = SecurityOAuth2Util.checkClientSecret(clientId, clientSecret);
		boolean isGrantype = SecurityOAuth2Util.checkClientGrantype(SecurityOAuth2Consts.GrantType.client_credentials, securityClientModel);
		// Client credentials mode checks the secret, unlike password mode, which checks only that
		// the client exists.
		SecurityOAuth2Exception.throwBy(isGrantype == false, "认证失败，此clientId=" + clientId + ",不支持客户端模式");
		// The scope, which may be absent, must fit the client's allowed scopes before a client
		// token is made.
		SecurityOAuth2Util.checkClientScope(scope, securityClientModel);
		// 创建 Access-Token
		ClientTokenModel ct = SecurityOAuth2Util.generateClientToken(securityClientModel, scope);
		// The client token belongs to the client record alone; no user login is involved.
		return ApiResponse.success(ct.toLineMap());
	}
	
	
}
