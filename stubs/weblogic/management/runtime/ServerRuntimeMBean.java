/*
 * Stand-in for the WebLogic application server's management API (a host program that is not
 * rebuilt here): the members that com.torsanor.cmx.server.jmx calls, so that the code builds and runs
 * on another container. No WebLogic server runs here.
 */
package weblogic.management.runtime;

public interface ServerRuntimeMBean
{
    String getName();
}
