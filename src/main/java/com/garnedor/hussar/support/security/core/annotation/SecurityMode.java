package com.garnedor.hussar.support.security.core.annotation;

/**
 * 注解校验模式
 */
public enum SecurityMode {

    /**
     * 全部满足
     */
    AND,

    /**
     * 满足其一
     */
    OR
}
