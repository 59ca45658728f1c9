/*
 * Turns exceptions thrown during request handling into ApiResponse failures. Security exceptions
 * keep their own code, while HussarException always maps to 500.
 */
package com.garnedor.hussar.support.security.core.interceptor;

import com.garnedor.hussar.platform.core.base.apiresult.ApiResponse;
import com.garnedor.hussar.support.exception.HussarException;
import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 将认证异常转为统一的返回结果
 */
@RestControllerAdvice
public class HussarSecurityExceptionAdvice {

    /**
     * 认证与授权异常，返回异常的状态码
     */
    @ExceptionHandler(SecurityTokenException.class)
    public ApiResponse<Object> handleSecurityTokenException(SecurityTokenException e) {
        // Returns the exception's code, such as 401 from the single-argument constructor or
        // whatever code was passed in.
        return ApiResponse.fail(e.getCode(), e.getMessage());
    }

    /**
     * 业务异常，状态码500
     */
    @ExceptionHandler(HussarException.class)
    public ApiResponse<Object> handleHussarException(HussarException e) {
        // The code is fixed at 500 whatever the exception holds.
        return ApiResponse.fail(500, e.getMessage());
    }
}
