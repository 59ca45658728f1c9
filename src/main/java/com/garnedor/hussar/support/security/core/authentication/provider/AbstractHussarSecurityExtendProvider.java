/*
 * Supplies getOrder from a settable field that starts at 0, so providers never given an order all
 * share 0 and keep their list order in the executor.
 */
package com.garnedor.hussar.support.security.core.authentication.provider;

/**
 * provider基类，顺序可由装配时设置
 */
public abstract class AbstractHussarSecurityExtendProvider implements HussarSecurityExtendProvider {

    /**
     * 执行顺序
     */
    protected int order;

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
