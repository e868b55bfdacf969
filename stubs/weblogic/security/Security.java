/*
 * Stand-in for the WebLogic application server's management API (a host program that is not
 * rebuilt here): the members that com.torsanor.cmx.server.jmx calls, so that the code builds and runs
 * on another container. No WebLogic server runs here.
 */
package weblogic.security;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

public final class Security
{
    private Security()
    {
    }

    /** Runs the action as the subject. */
    public static Object runAs(Subject subject, PrivilegedExceptionAction action) throws PrivilegedActionException
    {
        return Subject.doAs(subject, action);
    }
}
