/*
 * Stand-in for the WebSphere application server's administrative client API (a host program that is
 * not rebuilt here): the members that com.torsanor.cmx.server.jmx calls. No WebSphere server runs here.
 */
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.exception.ConnectorException;

public interface AdminClient
{
    String CONNECTOR_TYPE = "type";
    String CONNECTOR_TYPE_SOAP = "SOAP";
    String CONNECTOR_HOST = "host";
    String CONNECTOR_PORT = "port";
    String CONNECTOR_SECURITY_ENABLED = "securityEnabled";
    String USERNAME = "username";
    String PASSWORD = "password";

    Set queryNames(ObjectName name, QueryExp query) throws ConnectorException;
}
