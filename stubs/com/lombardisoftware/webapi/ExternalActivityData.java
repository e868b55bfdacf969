/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.webapi;

public class ExternalActivityData implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    private Variable[] variables = new Variable[0];

    public Variable[] getVariables() { return variables; }
    public void setVariables(Variable[] variables) { this.variables = variables; }
}
