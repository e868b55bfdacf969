/*
 * Stand-in for the WebSphere application server's administrative client API (a host program that is
 * not rebuilt here): the members that com.torsanor.cmx.server.jmx calls. No WebSphere server runs here.
 */
package com.ibm.websphere.management;

import java.util.Properties;

import com.ibm.websphere.management.exception.ConnectorException;

public final class AdminClientFactory
{
    private AdminClientFactory()
    {
    }

    /** No WebSphere deployment manager can be reached here, so no client is created. */
    public static AdminClient createAdminClient(Properties props) throws ConnectorException
    {
        throw new ConnectorException("No WebSphere server at " + props.getProperty(AdminClient.CONNECTOR_HOST) + ":"
                + props.getProperty(AdminClient.CONNECTOR_PORT));
    }
}
