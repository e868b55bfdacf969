/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.webapi;

import java.rmi.RemoteException;

public class WebAPISoapStub extends org.apache.axis.client.Stub
{
    private RemoteException unreachable()
    {
        return new RemoteException("No Teamworks server is reachable at " + _getProperty(ENDPOINT_ADDRESS_PROPERTY));
    }

    public void testConnection() throws RemoteException
    {
        throw unreachable();
    }

    public Process getProcessBySystemId(String systemId) throws RemoteException
    {
        throw unreachable();
    }

    public ProcessInstance startProcess(long processId, Variable[] inputs) throws RemoteException
    {
        throw unreachable();
    }

    public ProcessInstance getProcessInstance(long processInstanceId) throws RemoteException
    {
        throw unreachable();
    }

    public void abortProcessInstance(long processInstanceId) throws RemoteException
    {
        throw unreachable();
    }
}
