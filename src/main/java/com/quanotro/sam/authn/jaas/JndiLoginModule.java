/*
 * Authenticates a user by asking the callback handler for a name and password and then creating a
 * JNDI InitialContext with simple authentication, with the module options as the base environment.
 * The login succeeds when the context is created without a NamingException, and the context is
 * closed right away. commit, abort and logout do nothing and return true, so no principals are
 * added to the Subject. The bind principal is the entered name wrapped in the optional
 * username.prefix and username.postfix options.
 */
package com.quanotro.sam.authn.jaas;

import com.quanotro.common.SipRuntimeException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.log4j.Logger;

public class JndiLoginModule implements LoginModule {
    private static final Logger log = Logger.getLogger(JndiLoginModule.class);

    private CallbackHandler callbackHandler;
    private Map options;

    /**
     * Only the handler and options are kept; the Subject and shared state are ignored. initialize
     * must run before login, because makePrincipalName reads the options.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        this.callbackHandler = callbackHandler;
        this.options = options;
    }

    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("Name:");
        PasswordCallback password = new PasswordCallback("Password:", false);
        try {
            callbackHandler.handle(new Callback[]{name, password});
        } catch (IOException e) {
            throw new SipRuntimeException("SIP-10331", null, callbackHandler, e);
        } catch (UnsupportedCallbackException e) {
            throw new SipRuntimeException("SIP-10332", null, callbackHandler, e);
        }

        // An empty or missing password is rejected before any connection is opened, so a bind
        // without credentials is never attempted.
        if (password.getPassword() == null || password.getPassword().length == 0) {
            password.clearPassword();
            throw new FailedLoginException("JNDI login failed of " + makePrincipalName(name) + ": empty password");
        }

        // The options are copied into a new Hashtable, so entries such as the provider URL and
        // context factory become the JNDI environment without changing the module's own options
        // map.
        Hashtable env = new Hashtable(options);
        env.put(Context.SECURITY_PRINCIPAL, makePrincipalName(name));
        env.put(Context.SECURITY_CREDENTIALS, new String(password.getPassword()));
        env.put(Context.SECURITY_AUTHENTICATION, "simple");

        // The callback's char array is cleared once the password has been copied into the
        // environment as a String.
        password.clearPassword();

        InitialContext jndi = null;
        try {
            jndi = new InitialContext(env);
            log.info("JNDI login successful of " + env.get(Context.SECURITY_PRINCIPAL) + 
                     " to " + env.get(Context.PROVIDER_URL));
            return true;
        } catch (NamingException e) { 
            FailedLoginException fle = new FailedLoginException("JNDI login failed of " + 
                    env.get(Context.SECURITY_PRINCIPAL) + " to " + env.get(Context.PROVIDER_URL));
            fle.initCause(e);
            throw fle;
        } finally {
            if (jndi != null) {
                try {
                    // A failure to close is only logged, so it cannot turn a successful bind into
                    // a failure or hide the FailedLoginException thrown above.
                    jndi.close();
                } catch (NamingException e) {
                    log.warn("Ignoring failure closing JNDI connection to " + env.get(Context.PROVIDER_URL), e);
                }
            }
        }
    }

    /**
     * Returns true without touching the Subject, because login already decided the outcome.
     */
    public boolean commit() throws LoginException {
        return true;
    }

    public boolean abort() throws LoginException {
        return true;
    }

    public boolean logout() throws LoginException {
        return true;
    }

    /**
     * Each option is applied only when present. With prefix "uid=", postfix ",ou=people" and name
     * "ann", the result is "uid=ann,ou=people". With neither option set, the name is used
     * unchanged.
     */
    private String makePrincipalName(NameCallback name) {
        String prefix = (String) options.get("username.prefix");
        String postfix = (String) options.get("username.postfix");
        String username = prefix == null ? name.getName() : prefix + name.getName();
        username = postfix == null ? username : username + postfix;
        return username;
    }
}
