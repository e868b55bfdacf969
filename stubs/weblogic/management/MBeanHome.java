/*
 * Stand-in for the WebLogic application server's management API (a host program that is not
 * rebuilt here): the members that com.torsanor.cmx.server.jmx calls, so that the code builds and runs
 * on another container. No WebLogic server runs here.
 */
package weblogic.management;

import java.util.Set;

import javax.management.InstanceNotFoundException;

public interface MBeanHome
{
    Set getMBeansByType(String type);

    Object getAdminMBean(String name, String type) throws InstanceNotFoundException;

    Object createAdminMBean(String name, String type, String domainName) throws MBeanCreationException;

    void deleteMBean(Object mbean) throws Exception;

    String getDomainName();
}
