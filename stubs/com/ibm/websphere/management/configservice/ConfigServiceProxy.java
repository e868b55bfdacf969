/*
 * Stand-in for the WebSphere application server's administrative client API (a host program that is
 * not rebuilt here): the members that com.torsanor.cmx.server.jmx calls. No WebSphere server runs here.
 */
package com.ibm.websphere.management.configservice;

import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

/** Reaches the configuration service through the admin client; with no WebSphere server, every call fails. */
public class ConfigServiceProxy implements ConfigService
{
    private final AdminClient client;

    public ConfigServiceProxy(AdminClient client) throws ConnectorException
    {
        if (client == null)
            throw new ConnectorException("No admin client");
        this.client = client;
    }

    private ConnectorException unreachable()
    {
        return new ConnectorException("No WebSphere configuration service is reachable through " + client);
    }

    /**
     * Every method of this stub throws ConnectorException without contacting anything. WebSphere's
     * own proxy forwards each call to the server's configuration service through the admin client.
     */
    public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
            throws ConnectorException
    {
        throw unreachable();
    }

    public ObjectName[] queryTemplates(Session session, String type) throws ConnectorException
    {
        throw unreachable();
    }

    public ObjectName createConfigData(Session session, ObjectName parent, String attrName, String type,
            AttributeList attrs) throws ConnectorException
    {
        throw unreachable();
    }

    public ObjectName createConfigDataByTemplate(Session session, ObjectName parent, String type,
            AttributeList attrs, ObjectName template) throws ConnectorException
    {
        throw unreachable();
    }

    public void addElement(Session session, ObjectName parent, String attrName, Object value, int index)
            throws ConnectorException
    {
        throw unreachable();
    }

    public Object getAttribute(Session session, ObjectName parent, String attrName) throws ConnectorException
    {
        throw unreachable();
    }

    public void deleteConfigData(Session session, ObjectName configObject) throws ConnectorException
    {
        throw unreachable();
    }

    public void save(Session session, boolean overwriteOnConflict) throws ConnectorException
    {
        throw unreachable();
    }
}
