/*
 * Handles a special-mode login request. It reads the user name, client id and optional tenant, and
 * checks that the client allows the other_special grant. The other request parameters go into a
 * SpecialUser. User lookup goes to the one AuthSecuritySpecialUserDetailService bean. Login then
 * runs by user id, and the user details are stored in the token session. The result is a
 * SpecialTokenModel returned as a success response, and the login listener is told.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.extend.otherauth.service.impl;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.support.security.core.context.SecurityHolder;
import com.garnedor.hussar.support.security.core.context.model.SecurityRequest;
import com.garnedor.hussar.support.security.core.stp.SecurityLoginModel;
import com.garnedor.hussar.support.security.core.stp.SecuritySpecialUtil;
import com.garnedor.hussar.support.security.core.stp.SecurityTokenInfo;
import com.garnedor.hussar.support.security.core.util.SecurityFoxUtil;
import com.garnedor.hussar.support.security.plugin.oauth2.exception.SecurityOAuth2Exception;
import com.garnedor.hussar.support.security.plugin.oauth2.extend.otherauth.dto.SpecialUser;
import com.garnedor.hussar.support.security.plugin.oauth2.extend.otherauth.service.AuthSecuritySpecialUserDetailService;
import com.garnedor.hussar.support.security.plugin.oauth2.extend.otherauth.service.SecurityOAuth2SpecialHandlerService;
import com.garnedor.hussar.support.security.plugin.oauth2.listener.HussarSecurityOauthListener;
import com.garnedor.hussar.support.security.plugin.oauth2.logic.SecurityOAuth2Constants;
import com.garnedor.hussar.support.security.plugin.oauth2.logic.SecurityOAuth2Util;
import com.garnedor.hussar.support.security.plugin.oauth2.model.SecurityClientModel;
import com.garnedor.hussar.support.security.plugin.oauth2.model.SpecialTokenModel;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DefaultSecurityOAuth2SpecialHandlerService implements SecurityOAuth2SpecialHandlerService {


    /**
     * 登录监听
     */
    @Autowired
    private HussarSecurityOauthListener hussarSecurityOauthListener;

    @Override
    public ApiResponse otherSpecialToken() {
        //获取请求参数
        SecurityRequest req = SecurityHolder.getRequest();

        //获取前台的用户信息，然后调用服务，生成token，然后返回
        //查询登录用客户端信息
        String username = req.getParamNotNull(SecurityOAuth2Constants.Param.username);
        // User name and client id are read with getParamNotNull, while tenant_code uses getParam
        // and so may be absent.
        String clientId = req.getParamNotNull(SecurityOAuth2Constants.Param.client_id);
        String tenantCode = req.getParam(SecurityOAuth2Constants.Param.tenant_code);
        //判断clinetid
        SecurityClientModel securityClientModel = SecurityOAuth2Util.checkClientModel(clientId);
        //查看授权类型是否有当前的模式
        boolean isGrantype = SecurityOAuth2Util.checkClientGrantype(SecurityOAuth2Constants.GrantType.other_special,securityClientModel);
        // throwBy throws when its argument is true, so the check is negated to fail only when the
        // grant is missing.
        SecurityOAuth2Exception.throwBy(!isGrantype,"认证失败，此clientId="+clientId+",不支持特殊模式登陆");

        SpecialUser specialUser = new SpecialUser();
        specialUser.setUserName(username).setTenantCode(tenantCode).setClientId(clientId);
        // The fields already copied onto SpecialUser, and the password, are listed here to keep
        // them out of the extend map.
        List<String> excludeList = SecurityFoxUtil.toList(SecurityOAuth2Constants.Param.username,
                SecurityOAuth2Constants.Param.password,
                SecurityOAuth2Constants.Param.client_id,
                SecurityOAuth2Constants.Param.tenant_code);
        Map<String, String> paramsMapExcludeParam = SecurityFoxUtil.getParamsMapExcludeParam(excludeList,req.getParamsMap());
        // Implementations of the lookup service read any extra request parameters from this map
        // through getExtendMap(key).
        specialUser.setExtendMap(paramsMapExcludeParam);

        //获取登陆查询服务，调用注入的方式，查询authSecuritySpecialUserDetailService
        List<AuthSecuritySpecialUserDetailService> authSecuritySpecialUserDetailServices = SpringContextUtil.getBeansByClass(
                AuthSecuritySpecialUserDetailService.class);
        SecurityOAuth2Exception.throwByNull(authSecuritySpecialUserDetailServices,"认证失败，未注入认证的AuthSecuritySpecialUserDetailService");
        // Exactly one lookup bean is accepted; with two or more, login fails rather than picking
        // one.
        SecurityOAuth2Exception.throwBy(authSecuritySpecialUserDetailServices.size()>1,"认证失败，只需注入一个未注入认证的AuthSecuritySpecialUserDetailService");
        //获取认证服务
        AuthSecuritySpecialUserDetailService securitySpecialUserDetailService = authSecuritySpecialUserDetailServices.get(0);
        //校验用户名和clientId不能为空
        SecurityOAuth2Exception.throwBy(HussarUtils.isEmpty((specialUser))|| HussarUtils.isEmpty(specialUser.getUserName()),"用户名密码不能为空");
        SecurityOAuth2Exception.throwBy(HussarUtils.isEmpty((specialUser.getClientId())),"clientId为空！");
        //获取用户信息
        UserDetails userDetails = securitySpecialUserDetailService.loadUserByUserNameForSpecial(specialUser);
        // The lookup service reports failure by returning no user or a user without an id.
        SecurityOAuth2Exception.throwBy(HussarUtils.isEmpty(userDetails) || HussarUtils.isEmpty(userDetails.getUserId()),"认证失败，查无此用户！");

        //自定义登录，获取token
        SecurityLoginModel securityLoginModel = new SecurityLoginModel();
        //设置token有效时长
        securityLoginModel.setTimeout(securityClientModel.getRefreshTokenValidTime());
        //设置multiple重复登录
        if (HussarUtils.isNotEmpty(userDetails.getMaxSameCount())) {
            // The same-login limit is set only when the user details supply one; otherwise the
            // login model keeps its own value.
            securityLoginModel.setMaxSameCount(userDetails.getMaxSameCount());
        }
        //根据用户id登录，获取token
        SecuritySpecialUtil.login(userDetails.getUserId(), securityLoginModel);

        //加入获取的tokeninfo并加入缓存中
        SecurityTokenInfo tokenInfo = SecuritySpecialUtil.getTokenInfo();
        // Token data from the fresh login is copied onto the user details before they are stored
        // in the session.
        userDetails.setLoginType(tokenInfo.getLoginType());
        userDetails.setLoginDevice(tokenInfo.getLoginDevice());
        userDetails.setTokenName(tokenInfo.getTokenName());
        userDetails.setTokenValue(tokenInfo.getTokenValue());
        userDetails.setLoginId(tokenInfo.loginId);
        SecuritySpecialUtil.getTokenSession().addUserDetailToTokenSession(userDetails,tokenInfo.getTokenValue());

        //组织返回的鉴权对象
        SpecialTokenModel sct = SecurityOAuth2Util.generateSpecialClientToken(securityClientModel, tokenInfo);
        //将accessToken同步到用户session中
        userDetails.setAccessToken(sct.accessToken);
        // The details are stored again after the access token is set, so the session copy includes
        // it. Both stores use the same token value, set from tokenInfo earlier.
        SecuritySpecialUtil.getTokenSession().addUserDetailToTokenSession(userDetails,userDetails.getTokenValue());

        //登录成功监听
        hussarSecurityOauthListener.loginSuccess(userDetails);
        // The listener has already run by this point, after the session holds the final details.
        // The token model is returned as a map.
        return ApiResponse.success(sct.toLineMap());
    }


}
