/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.webapi;

public class ProcessInstance implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    private long id;
    private Task[] tasks = new Task[0];

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Task[] getTasks() { return tasks; }
    public void setTasks(Task[] tasks) { this.tasks = tasks; }
}
