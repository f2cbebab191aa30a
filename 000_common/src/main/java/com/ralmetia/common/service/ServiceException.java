/*
 * Unchecked exception for service-layer failures, with or without an underlying cause.
 */
package com.ralmetia.common.service;

/**
 * 业务层异常, 不强制捕获.
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
