/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.webapi;

public class Process implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    private long id;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
}
