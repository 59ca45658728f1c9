package com.garnedor.hussar.support.security.plugin.oauth2.extend.otherauth.service;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.support.security.plugin.oauth2.extend.otherauth.dto.SpecialUser;

/**
 * 特殊登录的接口，实现这个接口并进行注入，重写认证的方法，开发具体登录模式使用 开发模式为：
 * 1.定义一个自定义的类，实现当前的接口
 * 2.重写接口方法，自定义认证方式，返回UserDetails
 * 3.通过登录调试，返回结果请看 {@code com.garnedor.hussar.support.security.plugin.oauth2.model.SpecialTokenModel}
 */
public interface AuthSecuritySpecialUserDetailService {
    /**
     * 根据指定参数认证，返回用户信息（注意：不要做登录/密码的验证了，项目逻辑保证，这里获取不到就是自动登录失败）
     */
    UserDetails loadUserByUserNameForSpecial(SpecialUser specialUser);

}
