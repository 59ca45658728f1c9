/*
 * Acts as the in-memory directory the example services query: a fixed list of four users and a map
 * of two clients. Users are found by tenant and name, by id, or by a login id that may belong to
 * another tenant. changeRoles replaces a user's roles in place, so later lookups see the change.
 */
package com.garnedor.hussar.example.store;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 示例宿主（example host）的内存用户库：两个租户（"0"、"1"）的用户，以及各租户共用的客户端。
 * 用户id在所有租户中唯一
 */
@Component
public class ExampleUserStore {

    /**
     * Ids 1, 2, 3 and 11 are distinct across tenants, which findUser(Long) relies on because it
     * returns the first match.
     */
    private final List<ExampleUser> users = List.of(
            new ExampleUser("0", "admin", "admin123", 1L, List.of("admin"), List.of(1L),
                    List.of("user:view", "user:edit", "order:*"), 0),
            new ExampleUser("0", "user", "user123", 2L, List.of("user"), List.of(2L), List.of("user:view"), 2),
            new ExampleUser("0", "guest", "guest123", 3L, List.of(), List.of(), List.of(), 0),
            new ExampleUser("1", "admin", "admin123", 11L, List.of("admin"), List.of(1L),
                    List.of("user:view", "user:edit"), 0));

    private final Map<String, ExampleClient> clients = Map.of(
            "web", new ExampleClient("web", "web-secret",
                    new String[]{"password", "refresh_token", "revoke_token", "token_exchange"}, new String[]{"all"}),
            "service", new ExampleClient("service", "service-secret",
                    new String[]{"client_credentials"}, new String[]{"api"}));

    /**
     * 按租户与用户名查找用户，没有时为 null
     */
    public ExampleUser findUser(String tenantCode, String userName) {
        return users.stream()
                .filter(user -> user.getTenantCode().equals(tenantCode) && user.getUserName().equals(userName))
                .findFirst().orElse(null);
    }

    /**
     * 按用户id查找用户，没有时为 null
     */
    public ExampleUser findUser(Long userId) {
        return users.stream().filter(user -> user.getUserId().equals(userId)).findFirst().orElse(null);
    }

    /**
     * 按登录id（即用户id）在租户内查找用户。令牌交换后登录id沿用旧租户的用户id，
     * 此时取该租户中的同名用户
     */
    public ExampleUser findByLoginId(Object loginId, String tenantCode) {
        // Example: login id 1 in tenant "1" finds admin of tenant "0"; the tenants differ, so
        // admin of tenant "1" (id 11) is returned. Login id 2 in tenant "1" gives null because
        // tenant "1" has no "user". A non-numeric login id makes Long.valueOf throw.
        ExampleUser user = loginId == null ? null : findUser(Long.valueOf(String.valueOf(loginId)));
        if (user == null || user.getTenantCode().equals(tenantCode)) {
            return user;
        }
        return findUser(tenantCode, user.getUserName());
    }

    /**
     * 按clientId查找客户端（各租户相同），没有时为 null
     */
    public ExampleClient findClient(String clientId) {
        // A Map.of map throws NullPointerException on a null-key lookup, so null is handled here
        // first.
        return clientId == null ? null : clients.get(clientId);
    }

    /**
     * 变更用户的角色（角色名与角色id），用户不存在时返回 false
     */
    public boolean changeRoles(Long userId, List<String> roleNames, List<Long> roleIds) {
        ExampleUser user = findUser(userId);
        if (user == null) {
            return false;
        }
        // List.copyOf keeps later changes to the caller's lists out of the store; a null list or a
        // null element throws NullPointerException.
        user.setRoleNames(List.copyOf(roleNames));
        user.setRoleIds(List.copyOf(roleIds));
        return true;
    }
}
