/*
 * Implements the two user checks the security layer asks the host for: loading a user by tenant
 * and name with an optional password check, and re-checking the password of the user already
 * logged in. Both look users up in ExampleUserStore and compare passwords through matches. When
 * HussarEncryptProperties enables password encryption, matches decrypts the incoming value before
 * comparing it.
 */
package com.garnedor.hussar.example.service;

import com.garnedor.hussar.example.store.ExampleUser;
import com.garnedor.hussar.example.store.ExampleUserStore;
import com.garnedor.hussar.platform.core.crypto.properties.HussarEncryptProperties;
import com.garnedor.hussar.platform.core.support.service.AuthSecurityUserDetailService;
import com.garnedor.hussar.platform.core.support.service.GetLoginUserService;
import com.garnedor.hussar.platform.core.support.service.dto.LoginUser;
import com.garnedor.hussar.platform.core.support.service.dto.UserDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.security.core.support.service.PasswordEncryptService;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * 示例宿主（example host）的用户信息服务：从内存用户库加载用户并校验密码，
 * 开启密码加密时先用 PasswordEncryptService 解密
 */
@Service
public class ExampleUserDetailService implements AuthSecurityUserDetailService {

    private final ExampleUserStore userStore;
    private final HussarEncryptProperties hussarEncryptProperties;
    private final PasswordEncryptService passwordEncryptService;
    private final GetLoginUserService getLoginUserService;

    public ExampleUserDetailService(ExampleUserStore userStore, HussarEncryptProperties hussarEncryptProperties,
                                    PasswordEncryptService passwordEncryptService, GetLoginUserService getLoginUserService) {
        this.userStore = userStore;
        this.hussarEncryptProperties = hussarEncryptProperties;
        this.passwordEncryptService = passwordEncryptService;
        this.getLoginUserService = getLoginUserService;
    }

    /**
     * 带密码时校验密码（密码登录）；不带密码时只查用户（令牌交换）。用户不存在或密码错误返回 null
     */
    @Override
    public UserDetails loadUserByUsername(LoginUser loginUser) {
        ExampleUser user = userStore.findUser(loginUser.getTenantCode(), loginUser.getUserName());
        // && binds tighter than ||, so an empty password skips matching and the found user is
        // returned. For example, tenant "0" user "user" with "user123" passes, and with "bad" the
        // call returns null.
        if (user == null || HussarUtils.isNotEmpty(loginUser.getPassword()) && !matches(user, loginUser.getPassword())) {
            return null;
        }
        UserDetails userDetails = new UserDetails();
        userDetails.setUserId(user.getUserId());
        userDetails.setUserName(user.getUserName());
        userDetails.setTenantCode(user.getTenantCode());
        // Copied as stored: 2 for "user" and 0 for every other user.
        userDetails.setMaxSameCount(user.getMaxSameCount());
        // Guest has no role ids, so its details get no "rolesList" entry at all rather than an
        // empty list.
        if (HussarUtils.isNotEmpty(user.getRoleIds())) {
            userDetails.addExtendUserMap("rolesList", new ArrayList<>(user.getRoleIds()));
        }
        return userDetails;
    }

    /**
     * 二次认证：与当前登录用户的密码比对
     */
    @Override
    public Boolean checkUserPassword(String password) {
        UserDetails current = getLoginUserService.getCurrentUserDetail();
        // The result is false, never null, when nobody is logged in, the user is missing from the
        // store, or the password is empty.
        ExampleUser user = current == null ? null : userStore.findUser(current.getTenantCode(), current.getUserName());
        return user != null && HussarUtils.isNotEmpty(password) && matches(user, password);
    }

    private boolean matches(ExampleUser user, String password) {
        // Only the incoming value is decrypted; the result must equal the stored password exactly,
        // case included.
        String plain = hussarEncryptProperties.isEnablePwEncryption() ? passwordEncryptService.decrypt(password) : password;
        return user.getPassword().equals(plain);
    }
}
