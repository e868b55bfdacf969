/*
 * Stand-in for the WebSphere application server's administrative client API (a host program that is
 * not rebuilt here): the members that com.torsanor.cmx.server.jmx calls. No WebSphere server runs here.
 */
package com.ibm.websphere.management.configservice;

import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

public interface ConfigService
{
    ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
            throws ConfigServiceException, ConnectorException;

    ObjectName[] queryTemplates(Session session, String type) throws ConfigServiceException, ConnectorException;

    ObjectName createConfigData(Session session, ObjectName parent, String attrName, String type, AttributeList attrs)
            throws ConfigServiceException, ConnectorException;

    ObjectName createConfigDataByTemplate(Session session, ObjectName parent, String type, AttributeList attrs,
            ObjectName template) throws ConfigServiceException, ConnectorException;

    void addElement(Session session, ObjectName parent, String attrName, Object value, int index)
            throws ConfigServiceException, ConnectorException;

    Object getAttribute(Session session, ObjectName parent, String attrName)
            throws ConfigServiceException, ConnectorException;

    void deleteConfigData(Session session, ObjectName configObject) throws ConfigServiceException, ConnectorException;

    void save(Session session, boolean overwriteOnConflict) throws ConfigServiceException, ConnectorException;
}
