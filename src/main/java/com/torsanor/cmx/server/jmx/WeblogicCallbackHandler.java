package com.torsanor.cmx.server.jmx;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Supplies the WebLogic administrator's user name and password to the WebLogic login.
 */
public class WeblogicCallbackHandler implements CallbackHandler {

	private String userName;
	private String password;

	public WeblogicCallbackHandler(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Answers name and password callbacks; any other callback is not supported.
	 */
	public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof NameCallback) {
				((NameCallback) callbacks[i]).setName(userName);
			} else if (callbacks[i] instanceof PasswordCallback) {
				((PasswordCallback) callbacks[i]).setPassword(password == null ? null : password.toCharArray());
			} else {
				throw new UnsupportedCallbackException(callbacks[i]);
			}
		}
	}
}
