/*
 * Stand-in for the WebLogic application server's management API (a host program that is not
 * rebuilt here): the members that com.torsanor.cmx.server.jmx calls, so that the code builds and runs
 * on another container. No WebLogic server runs here.
 */
package weblogic.security.services;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

public final class Authentication
{
    private Authentication()
    {
    }

    /** No WebLogic security realm runs here, so every login is refused. */
    public static Subject login(CallbackHandler handler) throws LoginException
    {
        throw new LoginException("No WebLogic security realm is available");
    }
}
