/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.webapi;

import java.util.Calendar;

public class Task implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    private long id;
    private Calendar closedDate;
    private ExternalActivity attachedExternalActivity;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Calendar getClosedDate() { return closedDate; }
    public void setClosedDate(Calendar closedDate) { this.closedDate = closedDate; }
    public ExternalActivity getAttachedExternalActivity() { return attachedExternalActivity; }
    public void setAttachedExternalActivity(ExternalActivity a) { this.attachedExternalActivity = a; }
}
