/*
 * Exception for OAuth2 failures, with throwBy as a one-line guard that throws only when its
 * condition is true.
 */
package com.garnedor.hussar.support.security.plugin.oauth2.exception;

import com.garnedor.hussar.support.security.core.exception.SecurityTokenException;

/**
 * 异常处理类
 */
public class SecurityOAuth2Exception extends SecurityTokenException {

	private static final long serialVersionUID = 6806129545290130114L;

	public SecurityOAuth2Exception(String message) {
		super(message);
	}

	public static void throwBy(boolean value, String message) {
		if(value) {
			throw new SecurityOAuth2Exception(message);
		}
	}

}
