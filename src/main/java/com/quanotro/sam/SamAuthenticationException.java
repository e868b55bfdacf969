package com.quanotro.sam;

import com.quanotro.common.SipException;

/**
 * Thrown by an authentication provider that rejects the identity of a user.
 */
public class SamAuthenticationException extends SipException {

	private static final long serialVersionUID = 1L;

	/**
	 * @see SipException#SipException(String, Object, Object, Exception)
	 */
	public SamAuthenticationException(String errorCode, Object externalMsg, Object internalMsg, Exception cause) {
		super(errorCode, externalMsg, internalMsg, cause);
	}
}
