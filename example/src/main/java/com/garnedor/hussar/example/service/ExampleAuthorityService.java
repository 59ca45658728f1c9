/*
 * Answers role-name and permission lookups by resolving the login id through
 * ExampleUserStore.findByLoginId. Because of that lookup, a login id carried over from another
 * tenant maps to the same-named user in the requested tenant.
 */
package com.garnedor.hussar.example.service;

import com.garnedor.hussar.example.store.ExampleUser;
import com.garnedor.hussar.example.store.ExampleUserStore;
import com.garnedor.hussar.support.security.core.support.service.HussarSecurityAuthorityService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 示例宿主（example host）的角色与权限服务：登录id即用户id，从内存用户库读取
 */
@Service
public class ExampleAuthorityService implements HussarSecurityAuthorityService {

    private final ExampleUserStore userStore;

    public ExampleAuthorityService(ExampleUserStore userStore) {
        this.userStore = userStore;
    }

    @Override
    public List<String> getRoleList(Object loginId, String tenantCode) {
        // An unknown user, or a null login id, yields an empty mutable list. Otherwise the result
        // is a fresh copy, so callers can change it without touching the stored user.
        ExampleUser user = userStore.findByLoginId(loginId, tenantCode);
        return user == null ? new ArrayList<>() : new ArrayList<>(user.getRoleNames());
    }

    @Override
    public List<String> getPermissionList(Object loginId, String tenantCode) {
        ExampleUser user = userStore.findByLoginId(loginId, tenantCode);
        return user == null ? new ArrayList<>() : new ArrayList<>(user.getPermissions());
    }
}
