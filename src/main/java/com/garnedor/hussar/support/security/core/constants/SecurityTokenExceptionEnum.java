/*
 * Pairs a status code with a message for authentication failures; the single constant NOT_SAFE
 * uses 403, unlike the 401 default of SecurityTokenException.
 */
package com.garnedor.hussar.support.security.core.constants;

/**
 * 认证异常的状态码与信息
 */
public enum SecurityTokenExceptionEnum {

    /**
     * 未进行二次认证或二次认证已过期
     */
    NOT_SAFE(403, "未进行二次认证或二次认证已过期，请先完成二次认证");

    /**
     * 状态码
     */
    public final int exceptionCode;

    /**
     * 异常信息
     */
    public final String exceptionMessage;

    SecurityTokenExceptionEnum(int exceptionCode, String exceptionMessage) {
        this.exceptionCode = exceptionCode;
        this.exceptionMessage = exceptionMessage;
    }
}
