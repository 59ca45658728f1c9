/*
 * Runs a chain of providers over one model, passing each result on as the next input.
 */
package com.garnedor.hussar.support.security.core.authentication.provider;

import com.garnedor.hussar.support.security.core.authentication.provider.model.SecurityProviderModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 按顺序执行认证链中的provider
 */
public class SecurityTokenExtendProviderExecutor {

    private final List<HussarSecurityExtendProvider> providers;

    public SecurityTokenExtendProviderExecutor(List<HussarSecurityExtendProvider> providers) {
        // A null list becomes an empty chain, and the copy isolates the chain from later changes
        // to the caller's list.
        this.providers = providers == null ? new ArrayList<>() : new ArrayList<>(providers);
    }

    /**
     * 按getOrder()从小到大执行支持该模型的provider（顺序相同时保持列表顺序），模型依次传递
     *
     * @param securityProviderModel 初始模型
     * @return 最后一个provider返回的模型
     */
    public SecurityProviderModel provider(SecurityProviderModel securityProviderModel) {
        // 每次执行时排序，装配后修改的顺序也能生效；List.sort是稳定排序
        List<HussarSecurityExtendProvider> sorted = new ArrayList<>(providers);
        // Example: providers A=5, B=1 and C=1, in that list order, run as B, C, A.
        sorted.sort(Comparator.comparingInt(HussarSecurityExtendProvider::getOrder));
        SecurityProviderModel model = securityProviderModel;
        for (HussarSecurityExtendProvider provider : sorted) {
            // Providers that decline are skipped, and a null result keeps the previous model, so
            // an empty or fully declining chain returns the input unchanged.
            if (provider.support(model)) {
                SecurityProviderModel result = provider.doProvider(model);
                if (result != null) {
                    model = result;
                }
            }
        }
        return model;
    }
}
