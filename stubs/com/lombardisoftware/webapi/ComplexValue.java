/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.webapi;

/** A structured value, carried as its XML text. */
public class ComplexValue implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    private final String xml;

    public ComplexValue(String xml) { this.xml = xml; }
    public String getXml() { return xml; }
}
