/*
 * Holds one client's data in final fields. The array getters return clones, so callers can change
 * what they receive without affecting the stored grant types or scope.
 */
package com.garnedor.hussar.example.store;

/**
 * 示例宿主（example host）的客户端数据：clientId、密钥、授权模式与签约 scope（有效期均用全局默认）
 */
public class ExampleClient {

    private final String clientId;
    private final String clientSecret;
    /**
     * The constructor keeps the passed arrays themselves; copies are made only on read.
     */
    private final String[] grantTypes;
    private final String[] contractScope;

    public ExampleClient(String clientId, String clientSecret, String[] grantTypes, String[] contractScope) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.grantTypes = grantTypes;
        this.contractScope = contractScope;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String[] getGrantTypes() {
        return grantTypes.clone();
    }

    public String[] getContractScope() {
        return contractScope.clone();
    }
}
