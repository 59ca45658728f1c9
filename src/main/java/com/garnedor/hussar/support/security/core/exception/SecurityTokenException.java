/*
 * Unchecked exception that carries a status code; HussarSecurityExceptionAdvice turns it into an
 * ApiResponse with that code. Code that does not pass a code gets 401.
 */
package com.garnedor.hussar.support.security.core.exception;

/**
 * 认证与授权异常，携带返回给调用方的状态码
 */
public class SecurityTokenException extends RuntimeException {

    private static final long serialVersionUID = -3184512406297218391L;

    /**
     * 未认证时的默认状态码
     */
    private static final int DEFAULT_CODE = 401;

    /**
     * 状态码
     */
    private final int code;

    public SecurityTokenException(String message) {
        this(DEFAULT_CODE, message);
    }

    public SecurityTokenException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 条件成立时抛出异常
     *
     * @param flag    条件
     * @param message 异常信息
     */
    public static void throwBy(boolean flag, String message) {
        // The message argument is built by the caller even when flag is false, since Java
        // evaluates arguments before the call.
        if (flag) {
            throw new SecurityTokenException(message);
        }
    }
}
