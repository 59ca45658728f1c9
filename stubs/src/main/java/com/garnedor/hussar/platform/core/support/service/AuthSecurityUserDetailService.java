// Stand-in for the framework's core module: the user lookup that the host implements.
package com.garnedor.hussar.platform.core.support.service;

import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;

/**
 * 用户信息服务（由宿主实现）。
 */
public interface AuthSecurityUserDetailService {

    /** 校验登录信息并返回用户，失败时返回 null 或抛出异常 */
    UserDetails loadUserByUsername(LoginUser loginUser);

    /** 校验当前登录用户的密码 */
    Boolean checkUserPassword(String password);
}
