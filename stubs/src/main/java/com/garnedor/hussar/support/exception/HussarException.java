// Stand-in for the framework's exception module: the general business exception.
package com.garnedor.hussar.support.exception;

/**
 * 通用业务异常。
 */
public class HussarException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public HussarException(String message) {
        super(message);
    }

    /** 条件成立时抛出 */
    public static void throwBy(boolean condition, String message) {
        if (condition) {
            throw new HussarException(message);
        }
    }
}
