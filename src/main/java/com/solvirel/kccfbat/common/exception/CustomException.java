/*
 * Checked exception for failures in business processing, with an optional cause so the underlying
 * error stays in the stack trace.
 */
package com.solvirel.kccfbat.common.exception;

/**
 * 업무 처리중 발생한 오류
 */
public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomException(String strMessage) {
		super(strMessage);
	}

	public CustomException(String strMessage, Throwable cause) {
		super(strMessage, cause);
	}
}
