/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.webapi;

import javax.xml.rpc.ServiceException;

public class WebAPIServiceLocator
{
    public WebAPISoapStub getWebAPISoap() throws ServiceException
    {
        return new WebAPISoapStub();
    }
}
