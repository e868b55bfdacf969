/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.webapi;

public class ExternalActivity implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    private ExternalActivityData data;

    public ExternalActivityData getData() { return data; }
    public void setData(ExternalActivityData data) { this.data = data; }
}
