/*
 * Builds a user's current authorization snapshot from ExampleUserStore, using only the user id:
 * role ids, the permission set, and an extend map holding the role names. It reads the store on
 * every call, so roles replaced through changeRoles appear in the next snapshot.
 */
package com.garnedor.hussar.example.service;

import com.garnedor.hussar.example.store.ExampleUser;
import com.garnedor.hussar.example.store.ExampleUserStore;
import com.garnedor.hussar.support.security.core.dto.LoginUserAuthorizationDTO;
import com.garnedor.hussar.support.security.plugin.oauth2.service.AbstractUserAuthorizationReloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 示例宿主（example host）的权限重载：从内存用户库生成用户最新的角色、权限与扩展数据
 * （用户id在各租户中唯一，故按id即可定位到租户）
 */
@Component
public class ExampleUserAuthorizationReloader extends AbstractUserAuthorizationReloader {

    private final ExampleUserStore userStore;

    public ExampleUserAuthorizationReloader(ExampleUserStore userStore) {
        this.userStore = userStore;
    }

    @Override
    public LoginUserAuthorizationDTO generateUserLatestAuthorization(Long userId) {
        ExampleUser user = userStore.findUser(userId);
        if (user == null) {
            // An unknown id yields null rather than an empty authorization.
            return null;
        }
        Map<String, Object> extendMap = new HashMap<>();
        // Each collection is copied, so replacing or changing the stored user's lists later does
        // not alter a snapshot already returned. For user 2 this gives roleIds [2], permissions
        // {user:view} and roleNames [user].
        extendMap.put("roleNames", new ArrayList<>(user.getRoleNames()));
        LoginUserAuthorizationDTO authorization = new LoginUserAuthorizationDTO();
        authorization.setRoleIds(new ArrayList<>(user.getRoleIds()));
        authorization.setPermissions(new HashSet<>(user.getPermissions()));
        authorization.setExtendMap(extendMap);
        return authorization;
    }
}
