/*
 * EJB home for the messaging admin bean; create returns the remote view callers use.
 */
package com.torsanor.cmx.server.admin.configuration;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * AdminMessaging access
 */
public interface AdminMessagingHome extends EJBHome
{
    public AdminMessagingRemote create() throws RemoteException, CreateException;
}
