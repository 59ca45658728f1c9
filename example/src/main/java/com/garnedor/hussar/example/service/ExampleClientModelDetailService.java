/*
 * Maps a client id from the in-memory store to ClientModelDetails, copying its contract scope and
 * grant types. The tenant argument is not used because clients are the same in every tenant.
 */
package com.garnedor.hussar.example.service;

import com.garnedor.hussar.example.store.ExampleClient;
import com.garnedor.hussar.example.store.ExampleUserStore;
import com.garnedor.hussar.platform.core.support.service.AuthSecurityClientModelDetailService;
import com.garnedor.hussar.platform.core.support.service.dto.ClientModelDetails;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import org.springframework.stereotype.Service;

/**
 * 示例宿主（example host）的客户端信息服务：从内存用户库取客户端，给出密钥时校验密钥
 */
@Service
public class ExampleClientModelDetailService implements AuthSecurityClientModelDetailService {

    private final ExampleUserStore userStore;

    public ExampleClientModelDetailService(ExampleUserStore userStore) {
        this.userStore = userStore;
    }

    /**
     * 客户端不存在、或给出的密钥错误时返回 null；有效期为 0，即使用全局默认
     */
    @Override
    public ClientModelDetails loadClientModelByClientId(String clientId, String clientSecret, String tenantCode) {
        ExampleClient client = userStore.findClient(clientId);
        // && binds tighter than ||, so the secret is compared only when one is given. For "web",
        // "web-secret" passes, "x" returns null, and a null or empty secret skips the comparison.
        if (client == null || HussarUtils.isNotEmpty(clientSecret) && !client.getClientSecret().equals(clientSecret)) {
            return null;
        }
        ClientModelDetails details = new ClientModelDetails();
        // The ExampleClient getters return clones, so these details hold arrays independent of the
        // stored client.
        details.setContractScope(client.getContractScope());
        details.setGrantTypes(client.getGrantTypes());
        details.setAccessTokenValidTime(0);
        details.setRefreshTokenValidTime(0);
        return details;
    }
}
