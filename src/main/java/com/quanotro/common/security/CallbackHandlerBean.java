package com.quanotro.common.security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * A JAAS callback handler that answers the name and password callbacks with the user name and
 * password it was built with. Subclasses handle more callbacks by overriding
 * {@link #handle(Callback)}.
 */
public class CallbackHandlerBean implements CallbackHandler {

    private final String username;
    private final String password;

    public CallbackHandlerBean(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (int i = 0; i < callbacks.length; i++) {
            handle(callbacks[i]);
        }
    }

    /**
     * Answers a name or password callback.
     *
     * @exception UnsupportedCallbackException for any other callback
     */
    protected void handle(Callback callback) throws UnsupportedCallbackException {
        if (callback instanceof NameCallback) {
            ((NameCallback) callback).setName(username);
        } else if (callback instanceof PasswordCallback) {
            ((PasswordCallback) callback).setPassword(password == null ? null : password.toCharArray());
        } else {
            throw new UnsupportedCallbackException(callback);
        }
    }
}
