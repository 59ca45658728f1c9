/*
 * After the context starts, pushes a fixed table of request paths and allowed role ids into the
 * security sync service, once for each of the two tenants. Each path becomes a SyncResourceDto
 * whose authority map holds its role ids under "auth_role". In ExampleUserStore, role id 1 belongs
 * to admin and role id 2 to user.
 */
package com.garnedor.hussar.example;

import com.garnedor.hussar.platform.core.support.service.dto.SyncResourceDto;
import com.garnedor.hussar.support.security.core.support.service.HussarSecurityAuthoritySyncResourceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * 示例宿主（example host）启动时把各路径可访问的角色id同步到权限资源缓存（租户 "0" 与 "1"）
 */
@Component
public class ExampleResourceSyncRunner implements ApplicationRunner {

    private final HussarSecurityAuthoritySyncResourceService syncResourceService;

    public ExampleResourceSyncRunner(HussarSecurityAuthoritySyncResourceService syncResourceService) {
        this.syncResourceService = syncResourceService;
    }

    @Override
    public void run(ApplicationArguments args) {
        // The resource list is rebuilt inside the loop, so tenants "0" and "1" each get their own
        // DTOs and maps rather than sharing ones the service may have changed.
        for (String tenantCode : List.of("0", "1")) {
            List<SyncResourceDto> resources = List.of(
                    resource("/demo/me", 1L, 2L),
                    resource("/demo/safe", 1L),
                    resource("/demo/user/{id}", 1L),
                    resource("/api/data", 1L, 2L));
            syncResourceService.syncAuthorityResource(resources, tenantCode);
        }
    }

    private SyncResourceDto resource(String path, Long... roleIds) {
        // 同步服务会回写这个 map，必须可变
        Map<String, Object> authorityMap = new HashMap<>();
        // The ArrayList copy of the varargs gives each resource its own independent, growable
        // list; for "/demo/safe" the value is [1].
        authorityMap.put("auth_role", new ArrayList<>(Arrays.asList(roleIds)));
        SyncResourceDto resource = new SyncResourceDto();
        resource.setPath(path);
        resource.setResourceAuthorityMap(authorityMap);
        return resource;
    }
}
