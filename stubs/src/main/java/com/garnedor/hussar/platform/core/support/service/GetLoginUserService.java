// Stand-in for the framework's core module: access to the user of the current request.
package com.garnedor.hussar.platform.core.support.service;

import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;

/**
 * 获取当前登录用户。
 */
public interface GetLoginUserService {

    /** 当前请求的用户，未登录时为 null */
    UserDetails getCurrentUserDetail();
}
