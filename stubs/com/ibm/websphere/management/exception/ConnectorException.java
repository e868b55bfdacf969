/*
 * Stand-in for the WebSphere application server's administrative client API (a host program that is
 * not rebuilt here): the members that com.torsanor.cmx.server.jmx calls. No WebSphere server runs here.
 */
package com.ibm.websphere.management.exception;

public class ConnectorException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConnectorException(String msg)
    {
        super(msg);
    }
}
